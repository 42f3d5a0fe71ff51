/**
 * Asset manager with the same method names and parameter types as IAssetManager, though it does
 * not declare that interface. Every method ignores its arguments: int methods return 0, String
 * methods null and boolean methods false.
 */
class DAssetManager
{
	public int RemoveAsset(int AssetId)
	{
		return 0;
	}

	public int SetPublishAssetMode(int AssetId,int Mode)
	{
		return 0;
	}

	public String GetAssetRelativeLocation(int AssetId,int nContext,int RootDirId)
	{
		return null;
	}
	public String GetAssetLocation(int AssetId,int nContext,int RootDirId)
	{
		return null;
	}
	public String GetAssetName(int AssetId)
	{
		return null;
	}
	public boolean InsertScript(String ScriptText,String ScriptName)
	{
		return false;
	}
	public int AddAsset(String AssetFile,String AssetType,String Flag)
	{
		return 0;
	}
	public int CopyAsset(int AssetId)
	{
		return 0;
	}
	public boolean IsAsset(String FilePath)
	{
		return false;
	}
}

/**
 * Contract for asset handling: add, copy and remove assets identified by int ids, set their
 * publish mode, get their names and locations, test whether a file is an asset, and insert
 * scripts.
 */
interface IAssetManager
{
	int RemoveAsset(int nAsset);
	int SetPublishAssetMode(int AssetId,int Mode);
	String GetAssetRelativeLocation(int nAss,int nContext,int nDir);
	String GetAssetLocation(int nAss,int nContext,int nDir);
	String GetAssetName(int pAsset);
	boolean InsertScript(String script,String sLanguage);
	int AddAsset(String lpstrFileName,String lpstrRelativeName,String lpstrStorageType);
	int CopyAsset(int pAssetSrc);
	boolean IsAsset(String strFile);
}

/**
 * Site object matching IDSite: getCurrentStyle, GetCurrentLayout and GetCGIDirectory return null,
 * getGenerateSiteMap returns false, and setGenerateSiteMap does nothing.
 */
class DSite
{
	public IDStyle getCurrentStyle()
	{
		return null;
	}

	public Object GetCurrentLayout()
	{
		return null;
	}

	public String GetCGIDirectory(int DirId)
	{
		return null;
	}

	public boolean getGenerateSiteMap()
	{
		return false;
	}

	public void setGenerateSiteMap(boolean newValue)
	{
	}
}

/**
 * Site contract: current style, current layout returned as a plain Object, a CGI directory per int
 * id, and a site-map flag.
 */
interface IDSite
{
	IDStyle  getCurrentStyle();

	Object GetCurrentLayout();

	String GetCGIDirectory(int DirId);

	boolean getGenerateSiteMap();

	void setGenerateSiteMap(boolean newValue);
}

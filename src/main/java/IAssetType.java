/**
 * Twelve asset category names as String constants. As interface fields they are implicitly public,
 * static and final, and several contain spaces or a slash.
 */
public interface IAssetType
{
	String Image				= "Image";
	String DatabaseImage		= "Database Image";
	String NavigationButtonImage = "Navigation Button Image";
	String NavigationBannerImage = "Navigation Banner Image";
	String Applets				= "Applets/Plug-ins";
	String Audio				= "Audio";
	String Video				= "Video";
	String CGI					= "CGI";
	String HTML					= "HTML";
	String JavaScript			= "Java Script";
	String SubDir				= "SubDir";
	String Component			= "Component";
}

/**
 * Abstract base for a component that a host drives through callbacks: subclasses must implement
 * PropertyListener, onDrop, onInspect and onInstall, while onPublish does nothing unless
 * overridden. The callbacks receive the host's inspector, layout, rectangle and asset-manager
 * objects, and onInspect fills two CStringArray instances with names and types. The public final
 * String fields are per-instance type names for properties; typeJavaColor spells a Set whose
 * allowed values sit between the parentheses, separated by '|'.
 */
public abstract class ComponentApp
{

    public final String typeString = "String";
	public final String typeInt = "int";
	public final String typeBoolean = "boolean";
	public final String typeSet = "Set";
	public final String typeFile="File";
	public final String typeRGBColor="Color";
	public final String typeJavaColor = "Set(black|blue|cyan|darkGray|gray|green|lightGray|magenta|orange|pink|red|white|yellow)";
	public final String typeJavaCollection = "Collection";
	public final String typeLink = "Link";	
	public final String typeImage = "Image";

	public abstract String PropertyListener(String strName,String strType,int nSubScript,int nPlatform,IDInspector pInspector);
	
	abstract public void onDrop(IDLayout pLayout,IDRect pRect,int flag);

	public void  onPublish(DAssetManager pAssetManager,int nPlatform) {}
	
	public abstract void onInspect(CStringArray astrName,CStringArray astrType);
	
	public abstract String onInstall(DAssetManager pAssetManager,String strWorkDir);
}

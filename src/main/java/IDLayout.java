/**
 * Layout contract covering background image, style and color, the HTMLBefore, HTMLBetween and
 * HTMLAfter strings, form action, home path, element-name checks, AddObject, and an IDSite from
 * getSite. ComponentApp.onDrop receives one of these.
 */
interface IDLayout
{

	void setHTMLBefore(String htmlBefore );

	String getBackgroundImage();

	int getBackgroundStyle();

	void setFormAction( String newValue );

	String getHTMLBetween();
	String GetHomePath();
	boolean IsElementName(String ElementName);
    int getBackgroundColor();

	String getHTMLBefore();

	String getHTMLAfter();

	void  AddObject ( Object Item);

	void setHTMLAfter ( String newValue);

	void setHTMLBetween ( String newValue);

	IDSite  getSite();

	String  getFormAction ();

}

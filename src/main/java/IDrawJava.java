/**
 * Contract that combines every IDDrawPicture member with parameter and applet handling. AddParam
 * takes three strings. GetParamValue and GetParamType look a parameter up by name, GetParamName
 * looks one up by int position, RemoveParam reports success as a boolean, and ResetParams takes no
 * arguments. getAppletFileName and setAppletFileName cover one applet file name, and
 * AddAdditionalAppletFile takes further ones. This interface does not extend IDDrawPicture, so an
 * IDrawJava reference cannot be passed where an IDDrawPicture is expected.
 */
interface IDrawJava

{
	String getImageFile();
	void setHTMLBefore( String newValue);
	void setfVerticalAlign( int newValue);
	void setImageFile( String newValue);
	int  getStretch ();
	void setStretch ( int newValue);
	void setObjectRect ( IDRect newValue);
	boolean getUsePictureText ();
	int  getfHotSpot ();
	void setfHotSpot ( int newValue);
	String GetParamValue ( String ParamName);
	String  getHTMLAfter ();
	void setPictureText ( String newValue);
	void AddChild ( Object Item);
	void setHTMLAfter ( String newValue);
	void ResetParams();
	void setHTMLBetween ( String newValue);
	Object RemoveChild ( Object Item);
	void setAltTag ( String newValue);
	String getAltTag();

	void  setUsePictureText ( boolean newValue);
	String getName();
	void setName ( String newValue);
	String getPictureText();
	String getCodeBase();
	void SetStyle ( int dwRemove, int dwAdd);
	String getHTMLBetween();

	int  getfHorizontalAlign ();

	void setfHorizontalAlign ( int newValue);
	String GetParamName ( int Position);
	String getAppletFileName();
	void AddParam (String strName,String strDbPath,String Code);
	void SetSize( int width, int height);
	int  getfVerticalAlign ();
	boolean RemoveParam( String param);

	String getHTMLBefore();

	IDLayout getLayout();

	void SetPositionRect ( int Left, int Top, int Width, int Height);

	int getBackColor();

	IDRect  getObjectRect();

	String GetParamType ( String ParamName);

	void setAppletFileName ( String newValue);

	void setBackColor ( int newValue);

	void AddAdditionalAppletFile( String appletFile);

	void Invalidate( boolean bErase);

}

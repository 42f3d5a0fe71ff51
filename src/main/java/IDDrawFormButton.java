/**
 * Contract for a form button drawing object: name, text, alt tag, picture text and its use flag,
 * the HTMLBefore, HTMLBetween and HTMLAfter strings, back color, and geometry through SetSize,
 * SetPositionRect and an IDRect. SetStyle takes separate remove and add masks, and getLayout
 * returns an IDLayout.
 */
interface IDDrawFormButton
{
	void  setAltTag (String newValue);
	void  setHTMLBefore( String newValue);
	void  setUsePictureText ( boolean newValue);
	String  getName ();
	void  setName ( String newValue);
	String  getPictureText ();
	String  getCodeBase ();
	void  SetStyle ( int dwRemove,  int dwAdd);
	void  setObjectRect ( IDRect newValue);
    String getHTMLBetween();
	void  SetSize (int Width, int Height);
	boolean  getUsePictureText ();
	String  getHTMLBefore ();
	String  getHTMLAfter ();
	String  getText();
	void setText(String newValue);
	void  setPictureText ( String newValue);

	IDLayout getLayout();
	void  SetPositionRect ( int Left,  int Top,  int Width,  int Height);
	void  setHTMLAfter ( String newValue);
	int  getBackColor ();
	void  setHTMLBetween ( String newValue);
	IDRect  getObjectRect ();
	void  setBackColor ( int newValue);
	void  Invalidate ( boolean bErase);
    String getAltTag();
}

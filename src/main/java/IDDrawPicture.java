/**
 * Contract for a picture drawing object: image file, stretch value, horizontal and vertical
 * alignment, hot spot, alt tag, picture text, the HTMLBefore, HTMLBetween and HTMLAfter strings,
 * back color and geometry. Children are added with AddChild and removed with RemoveChild, which
 * returns an Object. SetStyle takes separate remove and add masks. IDrawJava repeats every member
 * of this interface and adds parameter and applet-file methods.
 */
interface IDDrawPicture
{
	String  getImageFile ();

	void  setHTMLBefore ( String newValue);


	void  setfVerticalAlign ( int newValue);

	void  setImageFile ( String newValue);

	int  getStretch ();

	void  setStretch ( int newValue);
	void setObjectRect (IDRect newValue);

	boolean getUsePictureText();
	int  getfHotSpot();

	void setfHotSpot(int newValue);


	String  getHTMLAfter ();

	void  setPictureText ( String newValue);

	void  AddChild ( Object Item);

	void setHTMLAfter(String newValue);

	void  setHTMLBetween ( String newValue);

	Object  RemoveChild ( Object Item);

	void  setAltTag ( String newValue);
	String  getAltTag ();

	void  setUsePictureText ( boolean newValue);

	String  getName ();

	void  setName ( String newValue);

	String  getPictureText ();

	String  getCodeBase ();

	void SetStyle ( int dwRemove,  int dwAdd);


	int  getfHorizontalAlign ();

	void setfHorizontalAlign(int newValue);

	String getHTMLBetween ();
	void SetSize(int width, int height);
	int getfVerticalAlign();

	String getHTMLBefore();

	IDLayout  getLayout();
	void  SetPositionRect ( int Left,  int Top,  int Width,  int Height);
	int getBackColor();
	IDRect getObjectRect();
	void setBackColor ( int newValue);
	void Invalidate(boolean bErase);
}

/**
 * Image contract: a settable image file string and an IDSize.
 */
interface IDImage
{
	String  getImageFile ();
	void  setImageFile ( String newValue);
	IDSize  getSize ();
}

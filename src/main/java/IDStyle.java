/**
 * Read-only style contract: button images, fonts, colors, text alignments and size, plus
 * background image, style and color, and a banner image.
 */
interface IDStyle
{
	String  getButtonUpImage ();

	String  getButtonDownImage ();

	int  getButtonTextAlign ();

	String  getBackgroundImage ();

	int  getBackgroundStyle();

	int  getButtonDownTextAlign ();

	IDFont getButtonFont();

	int  getButtonFontColor ();

	IDSize getButtonSize();

	int  getBackgroundColor ();

	String getBannerImage();

	int  getButtonDownFontColor ();
}

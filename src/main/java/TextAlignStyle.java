/**
 * Alignment bits with the same six values as PictureAlignment.
 */
interface TextAlignStyle
{
	final int ALIGN_LEFT = 0x0020;
	final int ALIGN_H_CENTER = 0x0040;
	final int ALIGN_RIGHT = 0x0080;
	final int ALIGN_TOP = 0x0100;
	final int ALIGN_V_CENTER = 0x0200;
	final int ALIGN_BOTTOM = 0x0400;
}

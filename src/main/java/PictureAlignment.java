/**
 * Alignment bits, three horizontal and three vertical; for example, H_ALIGN_CENTER |
 * V_ALIGN_CENTER gives 0x0240.
 */
interface PictureAlignment
{
	final int H_ALIGN_LEFT = 0x0020;
	final int H_ALIGN_CENTER = 0x0040;
	final int H_ALIGN_RIGHT = 0x0080;
	final int V_ALIGN_TOP = 0x0100;
	final int V_ALIGN_CENTER = 0x0200;
	final int V_ALIGN_BOTTOM = 0x0400;

}

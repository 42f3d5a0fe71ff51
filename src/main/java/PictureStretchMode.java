/**
 * Three distinct single-bit flags: 0x0001, 0x0002 and 0x0004.
 */
interface PictureStretchMode
{
	final int DRAW_NATURAL = 0x0001;
	final int DRAW_STRETCHED = 0x0002;
	final int DRAW_TILED = 0x0004;
}

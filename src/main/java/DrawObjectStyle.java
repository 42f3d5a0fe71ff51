/**
 * A single bit flag, 0x0001, usable in bitwise style masks.
 */
interface DrawObjectStyle
{
	final int NonResizable = 0x0001;
}

/**
 * Three consecutive int codes, 0, 1 and 2.
 */
interface SeekPosition
{
	final int begin = 0x0;
	final int current = 0x1;
	final int end = 0x2;
}

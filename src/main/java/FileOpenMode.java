/**
 * Access modes 0 to 2 lie below 0x0010, so they can be ORed with the share, no-inherit and create
 * flags: modeReadWrite | modeCreate gives 0x1002. shareCompat is 0 and adds no bit.
 */
interface FileOpenMode
{
	final int modeRead = 0;
	final int modeWrite = 1;
	final int modeReadWrite = 2;
	
	final int shareCompat = 0;
	final int shareExclusive = 0x0010;
	final int shareDenyWrite = 0x0020;
	final int shareDenyRead = 0x0030;
	final int shareDenyNone = 0x0040;
	final int modeNoInherit = 0x0080;
	final int modeCreate = 0x1000;
	final int modeNoTruncate = 0x2000;

}

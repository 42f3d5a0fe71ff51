/**
 * Four integer constants, 0, 1, 3 and 4, with no constant defined for 2.
 */
interface ActivateState
{
	final int Restore = 0;
	final int Drop = 1;
	final int Paste = 3;
	final int Undo = 4;
}

/**
 * Messaging contract: Alert returns an int, Prompt returns a String, and Trace and Warnning return
 * nothing.
 */
interface IDMessageBox
{
	int  Alert ( String lpszMessage);
	void Trace ( String aString);
	String Prompt ( String lpszMessage);
    void Warnning( String lpszMessage);
}

/**
 * Message box matching IDMessageBox: Alert returns 0, Prompt returns null, and Trace and Warnning
 * do nothing.
 */
class DMessageBox
{
	public int Alert(String lpszMessage)
	{
		return 0;
	}
	public void Trace(String aString)
	{
	}
	public String Prompt(String lpszMessage)
	{
		return null;
	}
	public void Warnning(String lpszMessage)
	{
		
	}
}

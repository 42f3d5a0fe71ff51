/**
 * Set and RemoveAt ignore their arguments, and Get returns a new empty String for every position,
 * including out-of-range ones.
 */
public class CStringArray
{
	void Set(String val)
	{
	}
	void Set(String val,int pos)
	{
	}
	String Get(int pos)
	{
		return new String();
	}
	void RemoveAt(int pos)
	{
	}
}

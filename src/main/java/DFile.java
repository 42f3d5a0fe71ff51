/**
 * File object with IDFile's methods: Open returns false, ReadString and getExeLocation return
 * null, WriteString, getSize and Seek return 0, and Close does nothing.
 */
class DFile
{
	public String ReadString(int lMaxLength)
	{
		return null;
	}
public int WriteString(String lpsz,int nBuffer)
{
	return 0;
}
public String getExeLocation()
{
	return null;
}
public int getSize()
{
	return 0;
}
public int Seek(int lOff,int nFrom)
{
	return 0;
}
public boolean Open(String lpszFileName,int nOpenFlags)
{
	return false;
}
public void Close()
{
}
}

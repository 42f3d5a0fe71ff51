/**
 * File contract with a boolean Open, string read and write, int Seek and getSize, and Close.
 */
interface IDFile
{
	String ReadString( int lMaxLength);

	int WriteString( String lpsz,  int nBuffer);

	String getExeLocation();

	int getSize();

	int Seek( int lOff,  int nFrom);



	boolean Open(  String lpszFileName,  int nOpenFlags);

	void  Close();
}

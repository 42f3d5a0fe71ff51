/**
 * Inspector contract passed to ComponentApp.PropertyListener, with one method taking an int
 * subscript.
 */
interface IDInspector
{
	void  OnPropertyChanged ( int nSubScript);
}

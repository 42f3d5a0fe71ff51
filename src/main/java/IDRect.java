/**
 * Rectangle contract defined by four int edges: top, left, right and bottom.
 */
interface IDRect
{
	int  getTop ();

	void  setTop ( int newValue);

	int  getLeft ();

	void  setLeft ( int newValue);

	int  getRight ();

	void  setRight ( int newValue);

	int  getBottom ();

	void  setBottom ( int newValue);
}

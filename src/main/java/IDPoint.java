/**
 * Point contract with getters and setters for int x and y.
 */
interface IDPoint
{
	int  getx ();

	void  setx ( int newValue);

	int  gety ();

	void  sety ( int newValue);
}

/**
 * Size contract with an int width and height, each readable and settable.
 */
interface IDSize
{
	int getHeight();

	void setHeight(int newValue);

	int getWidth();

	void setWidth(int newValue);
}

/**
 * Read-only font contract: name, four style booleans, and int size, weight and point.
 */
interface IDFont
{
	String getName();

	boolean getItalic();

	boolean getStrikethrough();

	boolean getUnderline();

	boolean getBold();

	int getSize();
    int getWeight();
    int getPoint();
}

/**
 * Font object with IDFont's getters, each returning a fixed value: a null name, false for every
 * style flag, and 0 for size, weight and point.
 */
class DFont
{
	public String getName()
	{
		return null;
	}
	
	public boolean getItalic()
	{
		return false;
	}
	
	public boolean getStrikethrough()
	{
		return false;
	}
	
	public boolean getUnderline()
	{
		return false;
	}
	public boolean getBold()
	{
		return false;
	}
	public int getSize()
	{
		return 0;
	}
	public int getWeight()
	{
		return 0;
	}
	public int getPoint()
	{
		return 0;
	}
}

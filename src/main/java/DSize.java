/**
 * Size object matching IDSize; the setters discard their values and both getters return 0.
 */
class DSize
{
	public int getHeight()
	{
		return 0;
	}

	public void setHeight(int newValue)
	{
	}

	public int getWidth()
	{
		return 0;
	}

	public void setWidth(int newValue)
	{
	}
}

/**
 * Rectangle with IDRect's four edge accessors; the setters discard their values and every getter
 * returns 0, so each rectangle reads back as zero-sized at the origin.
 */
class DRect
{
	public int getTop()
	{
		return 0;
	}

	public void setTop(int newValue)
	{
	}

	public int getLeft()
	{
		return 0;
	}

	public void setLeft(int newValue)
	{
	}

	public int getRight()
	{
		return 0;
	}

	public void setRight(int newValue)
	{
	}

	public int getBottom()
	{
		return 0;
	}

	public void setBottom(int newValue)
	{
	}
}

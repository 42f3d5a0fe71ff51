/**
 * Point matching IDPoint; setx and sety discard their values, and getx and gety return 0.
 */
class DPoint
{
	public int getx()
	{
		return 0;
	}

	public void setx(int newValue)
	{
	}

	public int gety()
	{
		return 0;
	}

	public void sety(int newValue)
	{
	}
}

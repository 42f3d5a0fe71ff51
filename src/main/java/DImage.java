/**
 * Image object matching IDImage; setImageFile discards its value, and getImageFile and getSize
 * both return null.
 */
class DImage
{
	public String getImageFile()
	{
		return null;
	}

	public void setImageFile(String newValue)
	{
	}

	public IDSize getSize()
	{
		return null;
	}
}

/**
 * Style object with IDStyle's twelve getters, all returning fixed values. The image getters,
 * getButtonFont and getButtonSize return null. Colors, alignments and getBackgroundStyle return 0,
 * which equals BackgroundStyle.None and none of the TextAlignStyle flags.
 */
class DStyle
{
	public String getButtonUpImage()
	{
		return null;
	}

	public String getButtonDownImage()
	{
		return null;
	}

	public int getButtonTextAlign()
	{
		return 0;
	}

	public String getBackgroundImage()
	{
		return null;
	}

	public int getBackgroundStyle()
	{
		return 0;
	}

	public int getButtonDownTextAlign()
	{
		return 0;
	}

	public IDFont getButtonFont()
	{
		return null;
	}

	public int getButtonFontColor()
	{
		return 0;
	}

	public IDSize getButtonSize()
	{
		return null;
	}

	public int getBackgroundColor()
	{
		return 0;
	}

	public String getBannerImage()
	{
		return null;
	}

	public int getButtonDownFontColor()
	{
		return 0;
	}
}

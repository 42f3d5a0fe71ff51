/**
 * Picture drawing object whose methods match IDDrawPicture one for one, without implementing that
 * interface. Setters, AddChild, SetStyle, SetSize, SetPositionRect and Invalidate have empty
 * bodies, so nothing is kept: after setImageFile("a.gif"), getImageFile still returns null.
 * Getters return fixed defaults: null for strings, IDLayout and IDRect, false for
 * getUsePictureText, and 0 for getStretch, the alignment getters, getfHotSpot and getBackColor.
 * RemoveChild returns null for every item, and a stretch or alignment of 0 equals none of the
 * PictureStretchMode or PictureAlignment flags.
 */
class DDrawPicture
{
	public String getImageFile()
	{
		return null;
	}

	public void setHTMLBefore(String newValue)
	{
	}

	public void setfVerticalAlign(int newValue)
	{
	}

	public void setImageFile(String newValue)
	{
	}

	public int getStretch()
	{
		return 0;
	}

	public void setStretch(int newValue)
	{
	}

	public void setObjectRect(IDRect newValue)
	{
	}

	public boolean getUsePictureText()
	{
		return false;
	}

	public int getfHotSpot()
	{
		return 0;
	}

	public void  setfHotSpot(int newValue)
	{
    }


	public String getHTMLAfter()
	{
		return null;
	}

	public void setPictureText(String newValue)
	{
	}

	public void AddChild(Object Item)
	{
	}

	public void setHTMLAfter(String newValue)
	{
	}

	public void setHTMLBetween(String newValue)
	{
	}

	public Object RemoveChild(Object Item)
	{
		return null;
	}

	public void setAltTag(String newValue)
	{
	}

	public String getAltTag()
	{
		return null;
	}

	public void  setUsePictureText(boolean newValue)
	{
	}

	public String getName()
	{
		return null;
	}

	public void setName(String newValue)
	{
	}

	public String getPictureText()
	{
		return null;
	}

	public String getCodeBase()
	{
		return null;
	}

	public void SetStyle(int dwRemove, int dwAdd)
	{
	}

	public int getfHorizontalAlign()
	{
		return 0;
	}

	public void setfHorizontalAlign(int newValue)
	{
	}

	public String getHTMLBetween()
	{
		return null;
	}

	public void SetSize(int width, int height)
	{
	}
	
	public int getfVerticalAlign()
	{
		return 0;
	}

	public String getHTMLBefore()
	{
		return null;
	}

	public IDLayout getLayout()
	{
		return null;
	}

	public void SetPositionRect(int Left,int Top,int Width,int Height)
	{
	}
	public int getBackColor()
	{
		return 0;
	}

	public IDRect getObjectRect()
	{
		return null;
	}

	public void setBackColor(int newValue)
	{
	}

	public void Invalidate(boolean bErase)
	{
	}
}

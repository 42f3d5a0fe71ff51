/**
 * Form button object whose members match IDDrawFormButton one for one, without implementing that
 * interface. Every setter and action method, such as SetStyle, SetSize, SetPositionRect and
 * Invalidate, has an empty body, so nothing is stored. Each getter returns a fixed default: null
 * for String, IDLayout and IDRect, false for getUsePictureText and 0 for getBackColor. A value
 * written through setText or setObjectRect is therefore not returned by getText or getObjectRect,
 * and callers get null from every object getter.
 */
class DDrawFormButton
{
	public void setAltTag(String newValue)
	{
	}

	public void setHTMLBefore(String newValue)
	{
	}

	public void setUsePictureText(boolean newValue)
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

	public void SetStyle(int dwRemove,int dwAdd)
	{
	}

	public void setObjectRect(IDRect newValue)
	{
	}

	public String getHTMLBetween()
	{
		return null;
	}
	public void SetSize(int Width,int Height)
	{
	}

	public boolean getUsePictureText()
	{
		return false;
	}

	public String getHTMLBefore()
	{
		return null;
	}

	public String getHTMLAfter()
	{
		return null;
	}

	public String getText()
	{
		return null;
	}

	public void setText(String newValue)
	{
	}

	public void setPictureText(String newValue)
	{
	}

	public IDLayout getLayout()
	{
		return null;
	}

	public void SetPositionRect(int Left,int Top,int Width,int Height)
	{
	}

	public void setHTMLAfter(String newValue)
	{
	}

	public int getBackColor()
	{
		return 0;
	}

	public void setHTMLBetween(String newValue)
	{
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

	public String getAltTag()
	{
		return null;
	}
}

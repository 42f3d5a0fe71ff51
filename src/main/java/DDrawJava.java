/**
 * Drawing object with every method DDrawPicture has plus named-parameter and applet-file methods,
 * matching IDrawJava member for member without implementing it. Setters, AddChild, AddParam,
 * AddAdditionalAppletFile and ResetParams have empty bodies, so nothing is kept: after
 * AddParam("w", …), GetParamValue("w") and GetParamType("w") still return null. GetParamName
 * returns null for any position, RemoveParam returns false, and RemoveChild returns null for every
 * item. Int getters such as getStretch and getfHotSpot return 0, which equals none of the
 * PictureStretchMode or PictureAlignment flags.
 */
class DDrawJava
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

	public void setfHotSpot(int newValue)
	{
	}

	public String GetParamValue(String ParamName)
	{
		return null;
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

	public void ResetParams()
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

	public void SetStyle(int dwRemove, int dwAdd)
	{
	}

	public String getHTMLBetween()
	{
		return null;
	}

	public int getfHorizontalAlign()
	{
		return 0;
	}

	public void setfHorizontalAlign(int newValue)
	{
	}

	public String GetParamName(int Position)
	{
		return null;
	}

	public String getAppletFileName()
	{
		return null;
	}

	public void AddParam(String strName,String strDbPath,String Code)
	{
	}

	public void SetSize(int width, int height)
	{
	}

	public int getfVerticalAlign()
	{
		return 0;
	}

        public boolean RemoveParam(String param)
	{
		return false;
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

	public String GetParamType(String ParamName)
	{
		return null;
	}

	public void setAppletFileName(String newValue)
	{
	}

	public void setBackColor(int newValue)
	{
	}

	public void AddAdditionalAppletFile(String appletFile)
	{
	}

	public void Invalidate(boolean bErase)
	{
	}
}

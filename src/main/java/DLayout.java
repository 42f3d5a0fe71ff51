/**
 * Layout object with every member of IDLayout, without implementing it. Setters and AddObject have
 * empty bodies, so HTML strings, form actions and added objects are not retained. Getters return
 * null for strings and getSite, 0 for colors, and false from IsElementName for any name.
 * getBackgroundStyle returns 0, the value of BackgroundStyle.None.
 */
class DLayout
{
	public void setHTMLBefore(String newValue)
	{
	}

	public String getBackgroundImage()
	{
		return null;
	}

	public int getBackgroundStyle()
	{
		return 0;
	}

	public void setFormAction(String newValue)
	{
	}

	public String getHTMLBetween()
	{
		return null;
	}
	
	public String GetHomePath()
	{
		return null;
	}

	public boolean IsElementName(String ElementName)
	{
		return false;
	}

	public int getBackgroundColor()
	{
		return 0;
	}

	public String getHTMLBefore()
	{
		return null;
	}

	public String getHTMLAfter()
	{
		return null;
	}

	public void AddObject(Object Item)
	{

	}

	public void setHTMLAfter(String newValue)
	{

	}

	public void setHTMLBetween(String newValue)
	{

	}

	public IDSite getSite()
	{
		return null;
	}

	public String getFormAction()
	{
		return null;
	}


}

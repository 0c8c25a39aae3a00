/*
 * Holds one answer option read by Simple XML: the id and good flag come from attributes of its
 * element, and the title from the element's text.
 */
package com.syvefen.coderoute.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class Answer
{
	@Attribute
	private String id;
	@Text
	private String title;
	@Attribute(name = "good")
	private Boolean isGood;
	
	public String getId()
	{
		return id;
	}
	
	public Boolean isGood()
	{
		return isGood;
	}
	
	public String getTitle()
	{
		return title;
	}
}

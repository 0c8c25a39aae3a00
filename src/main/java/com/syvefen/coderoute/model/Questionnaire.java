/*
 * Maps one questionnaire entry with name and path child elements; the static field holds a chosen
 * one and is null until set.
 */
package com.syvefen.coderoute.model;

import org.simpleframework.xml.Element;

public class Questionnaire
{
	@Element
	private String name;
	
	@Element
	private String path;
	
	public static Questionnaire currentQuestionnaire = null;
	
	public String getName()
	{
		return name;
	}
	
	public String getPath()
	{
		return path;
	}
}

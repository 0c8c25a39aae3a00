package com.syvefen.coderoute.model;

import org.simpleframework.xml.Element;

/**
 * One course topic entry, with name, description and path as required elements. The path is a
 * folder prefix ending in "/".
 */
public class CourseTopic
{
	@Element
	private String name;
	
	@Element
	private String description;
	
	@Element
	private String path;
	
	public String getName()
	{
		return name;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public String getPath()
	{
		return path;
	}
}

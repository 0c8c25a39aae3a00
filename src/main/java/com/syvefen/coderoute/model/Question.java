package com.syvefen.coderoute.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * One question of a group: a title, its answers inside a wrapper element, and an explanation that
 * the XML may leave out.
 */
public class Question
{
	@Element
	private String title;
	
	@Element(required = false)
	private String explanation;
	
	@ElementList
	private List<Answer> answers;
	
	public String getTitle()
	{
		return title;
	}
	
	/**
	 * Null when the XML has no explanation.
	 */
	public String getExplanation()
	{
		return explanation;
	}
	
	public List<Answer> getAnswers()
	{
		return answers;
	}
}

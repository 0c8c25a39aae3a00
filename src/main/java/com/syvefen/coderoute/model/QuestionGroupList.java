/*
 * Maps a root element whose question_group entries sit directly inside it with no wrapping
 * element; loadQuestionGroups reads index.xml into it.
 */
package com.syvefen.coderoute.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "root")
public class QuestionGroupList
{
	@ElementList(inline=true)
	private List<QuestionGroup> questionGroups;
	
	public List<QuestionGroup> getQuestionGroups()
	{
		return questionGroups;
	}
	
}

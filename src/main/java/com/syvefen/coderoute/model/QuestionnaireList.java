/*
 * Maps a root element whose questionnaire entries sit directly inside it, read by Simple XML into
 * a list.
 */
package com.syvefen.coderoute.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "root")
public class QuestionnaireList
{
	@ElementList(inline=true)
	private List<Questionnaire> questionnaires;
	
	public List<Questionnaire> getQuestionnaires()
	{
		return questionnaires;
	}
}

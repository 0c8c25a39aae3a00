/*
 * Maps a question_group element read by Simple XML: the img and sound child elements give an image
 * and an audio path, and a questions list element holds its Question items.
 */
package com.syvefen.coderoute.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "question_group")
public class QuestionGroup
{
	@Element(name = "img")
	private String imagePath;
	
	@Element(name = "sound")
	private String audioPath;
	
	@ElementList
	private List<Question> questions;
	
	public String getImagePath()
	{
		return imagePath;
	}
	
	public String getAudioPath()
	{
		return audioPath;
	}
	
	public List<Question> getQuestions()
	{
		return questions;
	}
	
}

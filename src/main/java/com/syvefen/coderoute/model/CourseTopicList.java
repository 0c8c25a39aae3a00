/*
 * Maps a root element whose CourseTopic entries sit directly inside it, read by Simple XML into a
 * list.
 */
package com.syvefen.coderoute.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "root")
public class CourseTopicList
{
	@ElementList(inline=true)
	private List<CourseTopic> courseTopics;
	
	public List<CourseTopic> getCourseTopics()
	{
		return courseTopics;
	}

}

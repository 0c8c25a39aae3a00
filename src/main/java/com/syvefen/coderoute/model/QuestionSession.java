/*
 * Holds the state of one test run in a mutable object that screens reach through the static
 * currentSession, plus a loader for that test's question groups. loadQuestionGroups joins tests/,
 * the session's questionPath and index.xml into an asset path, so currentSession must be set and
 * questionPath must end with a separator. It parses that file with Simple XML into a
 * QuestionGroupList. The other members store time left, the read-only flag, score, image path,
 * question index, zoom flag and the user's answers.
 */
package com.syvefen.coderoute.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class QuestionSession
{
	private int remainingTime;
	private Boolean isReadOnly;
	private Boolean isGoToZoom;
	private int score;
	private String questionPath;
	private String currentIndexImagePath;
	private int questionIndex;
	private Map<String, Boolean> userAnswers;
	
	/**
	 * Shared session, null until assigned; loadQuestionGroups and ZoomQuestionActivity use it
	 * without a null check.
	 */
	public static QuestionSession currentSession = null;
	
	public QuestionSession()
	{
		// A new session starts as not read-only.
		setQuestionStatus(false);
	}
	
	public static List<QuestionGroup> loadQuestionGroups(Context context)
	{
		// With questionPath "road/" the finished path is "tests/road/index.xml".
		String indexFilePath = "tests/" + QuestionSession.currentSession.getQuestionPath();
		AssetManager assetManager = context.getAssets();
		InputStream inputStream;
		QuestionGroupList questionGroupList = null;

		try
		{
			indexFilePath += "index.xml";
			inputStream = assetManager.open(indexFilePath);
			Serializer serializer = new Persister();
			questionGroupList = serializer.read(QuestionGroupList.class, inputStream);
			inputStream.close();
		} catch (Exception e)
		{
			// Any failure is logged here, and questionGroupList then stays null: no groups.
			Log.e("open root index.xml", e.toString());
		}

		// A failed read gives an empty list instead of null.
		return questionGroupList == null ? new ArrayList<QuestionGroup>() : questionGroupList.getQuestionGroups();
	}
	
	public void setUserAnswers(Map<String, Boolean> userAnswers)
	{
		this.userAnswers = userAnswers;
	}
	
	public Map<String, Boolean> getUserAnswers()
	{
		return userAnswers;
	}
	
	public void setReadOnlyQuestionIndex(int index)
	{
		questionIndex = index;
	}
	
	public int getReadOnlysCurrentIndex()
	{
		return questionIndex;
	}
	
	public void setQuestionStatus(Boolean status)
	{
		isReadOnly = status;
	}
	
	public Boolean getQuestionStatus()
	{
		return isReadOnly;
	}
	
	public void setQuestionPath(String questionPath)
	{
		this.questionPath = questionPath;
	}
	
	public String getQuestionPath()
	{
		return questionPath;
	}
	
	public void setCurrentIndexImagePath(String currentIndexImagePath)
	{
		this.currentIndexImagePath = currentIndexImagePath;
	}
	
	public String getCurrentIndexImagePath()
	{
		return currentIndexImagePath;
	}
	
	public void setCurrentRemainingTime(int remainingTime)
	{
		this.remainingTime = remainingTime;
	}
	
	public int getCurrentRemainingTime()
	{
		return remainingTime;
	}
	
	public void setIsGoToZoom(Boolean isGoToZoom)
	{
		this.isGoToZoom = isGoToZoom;
	}
	
	public Boolean getIsGoToZoom()
	{
		return isGoToZoom;
	}
	
	public void setScore(int score)
	{
		this.score = score;
	}
	
	public int getScore()
	{
		return score;
	}
}

package com.syvefen.coderoute;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.syvefen.coderoute.model.Questionnaire;
import com.syvefen.coderoute.model.QuestionnaireList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Lists the questionnaires read from tests/index.xml. Picking one makes it the current
 * questionnaire and opens StartActivity.
 */
public class MainActivity extends SherlockListActivity {

	// Data
	private List<Questionnaire> questionnaires = new ArrayList<Questionnaire>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		loadQuestionnaires();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// StartActivity reads the questionnaire from this static
		Questionnaire.currentQuestionnaire = questionnaires.get(position);
		
		Intent navigateToStart = new Intent(MainActivity.this, StartActivity.class);
		startActivity(navigateToStart);
	}

	private void loadQuestionnaires() {
		
		// Open the root index.xml
		try {
			// On any failure the list stays empty
			InputStream indexSource = getAssets().open("tests/index.xml");
			Serializer serializer = new Persister();
			questionnaires = serializer.read(QuestionnaireList.class, indexSource).getQuestionnaires();
			indexSource.close();
		} catch(Exception e) {
			Log.e("open root index.xml", e.toString());
		}
		
		// Bind the adapter to the list
		setListAdapter(new QuestionAdapter(MainActivity.this, questionnaires));
	}

}

/*
 * Shows the final score of a test session against the number of question groups. On first display
 * it asks the user to rate the app, unless a stored preference records that they voted or
 * declined. The score comes from the shared current session, and the total comes from loading the
 * question groups again. The back key and the buttons leave through flags that clear the
 * activities above the target, so the result screen is not left beneath it.
 */
package com.syvefen.coderoute;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.syvefen.coderoute.model.QuestionGroup;
import com.syvefen.coderoute.model.QuestionSession;

import java.util.List;

public class ResultActivity extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		
		// forbid landscape mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		// hide ActionBar
		this.getSupportActionBar().hide();
		
		// Prepare view
		prepareView();
		
		// Get current setting and check if user has voted
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Boolean userHasVoted = settings.getBoolean("userHasVoted",false);
		if (!userHasVoted)
		{
			showVoteRequest();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSupportMenuInflater().inflate(R.menu.activity_result, menu);
		return true;
	}
	
	@Override
	public void onBackPressed()
	{
		// Back leads to the main screen, the same as the return button, rather than to the
		// previous activity.
		returnToMain(null);
	}

	/******************** EVENTS ********************/
	
	public void returnToMain(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		// With CLEAR_TOP, if MainActivity is already in the task, the activities above it, this
		// one included, are finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	// Return to Home activity (root menu)
	public void returnToRootMenu(View view) {
		Intent intent = new Intent(this, HomeActivity.class);
		// clear the activities above it
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	public void goToResultDetail(View view) {
		Intent intent = new Intent(this, ResultDetailActivity.class);
		startActivity(intent);
	}
	
	/******************** METHODS ********************/

	private void prepareView() {
		
		// Set title
		this.setTitle("");
		
		// Get Score
		int score = QuestionSession.currentSession.getScore();
		// Get number of question
		List<QuestionGroup> questionGroups = QuestionSession.loadQuestionGroups(this);
		
		// Set compte & total
		TextView scoreText = (TextView) findViewById(R.id.score);
		// add space if score < 10 for order centering
		if (score < 10) 
			scoreText.setText("  " + String.valueOf(score));
		else
			scoreText.setText(String.valueOf(score));
		
		// The total is the group count, so a score of 7 against 40 groups reads "  7" next to
		// "/40".
		TextView totalText = (TextView) findViewById(R.id.totalquestion);
		totalText.setText("/" + String.valueOf(questionGroups.size()));
		
		if (Util.isTablet(getApplicationContext())) {
			// Change font scores
			scoreText.setTypeface(null, Typeface.BOLD);
			scoreText.setTextSize(106);
			totalText.setTextSize(50);
			
			TextView resultTitle = (TextView) findViewById(R.id.resultTitle);
	  	  	resultTitle.setTextSize(34);
			
	    	// On tablets the button with id try_other_test_button gets 18sp text and a 180-pixel
	    	// width, and fills its parent's height.
	    	Button buttonDetail = (Button)findViewById(R.id.try_other_test_button);
	        Util.resizeButton(buttonDetail, 180);
		}
		
	}
	
	private void showVoteRequest() 
	{
		final CharSequence[] items = {"Vote now", "Ask me later","I don't want to vote"};
		TextView customTitle = new TextView(this);
		customTitle.setText("Thank you for using our application.\nIf you are satisfied,\nyou can give us a note");
		customTitle.setTextSize(18);
		customTitle.setGravity(Gravity.CENTER);

		// Interface dialogue management
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCustomTitle(customTitle).setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(final DialogInterface dialog, int which) 
			{
				// Get current setting and check if user has voted
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor prefsEditor = settings.edit();

				// which is the index into items: 0 records a vote and opens the store listing, 1
				// stores false so the prompt returns next time, and 2 stores true so it stops.
				switch (which) 
				{
				case 0:
				{
					prefsEditor.putBoolean("userHasVoted", true);
					// commit writes synchronously, so the flag is saved before the store is
					// opened.
					prefsEditor.commit();
					try {
						// The market scheme opens the store app; if no activity handles it, the
						// same listing is opened through the https link instead.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.syvefen.coderoute")));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.syvefen.coderoute&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5pbWFnaW5lLmNvZGVyb3V0ZSJd")));
					}
					break;
				}
				case 1:
				{
					prefsEditor.putBoolean("userHasVoted", false);
					prefsEditor.commit();
					dialog.dismiss();
					break;
				}
				case 2:
				{
					prefsEditor.putBoolean("userHasVoted", true);
					prefsEditor.commit();
					dialog.dismiss();
					break;
				}
				}
			}
		}).show();
	}

}

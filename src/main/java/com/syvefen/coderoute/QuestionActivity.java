package com.syvefen.coderoute;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.syvefen.coderoute.model.Answer;
import com.syvefen.coderoute.model.Question;
import com.syvefen.coderoute.model.QuestionGroup;
import com.syvefen.coderoute.model.QuestionSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays a test one question group at a time with a per-question countdown. When the session's
 * question status is set, it instead replays a finished test read-only.
 */
public class QuestionActivity extends SherlockListActivity {
	/**
	 * These statics outlive the activity instance, so the index and time survive a trip to the
	 * zoom screen. The quit dialog, the last question and a review-mode stop reset the index.
	 */
	private static Map<String, Boolean> userAnswers;
	private static int questionIndex = 0;
	private static String questionBasePath = "";
	private static volatile int remainingTime = 0;
	private MediaPlayer player;
	private Timer questionTimer;
	private Boolean isReadOnly = false;
	private List<QuestionGroup> questionGroups = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Place the layout
		setContentView(R.layout.activity_question);
		
		// Show it only in portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Set some stuff depending on the mode
		isReadOnly = QuestionSession.currentSession.getQuestionStatus();

		// Prepare the user interface
		prepareView();

		// Locate the test assets and load its question groups
		questionBasePath = "tests/"
				+ QuestionSession.currentSession.getQuestionPath();
		// Loaded before onResume, whose renderQuestion reads it. questionBasePath above prefixes
		// every image and audio path.
		questionGroups = QuestionSession.loadQuestionGroups(this);
		// A test whose groups cannot be read goes back to its start screen
		if (questionGroups.isEmpty()) {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!isReadOnly) {
			getSupportMenuInflater().inflate(R.menu.activity_question, menu);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// renderQuestion runs on every resume, including the return from zoom.
		// handleUIAfterZooming must come after it, so the time saved at the long click overrides
		// the current value and the zoom flag is cleared.
		renderQuestion(questionIndex);
		handleUIAfterZooming();
	}

	@Override
	public void onBackPressed() {
		if (isReadOnly) {
			super.onBackPressed();
		} else {
			quitQuestion(null);
		}
	}

	@Override
	public boolean onNavigateUp() {
		if (isReadOnly) {
			return super.onNavigateUp();
		} else {
			quitQuestion(null);
			return true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Reset the questionIndex if you are in review mode
		if (isReadOnly && !QuestionSession.currentSession.getIsGoToZoom()) {
			questionIndex = 0;
		}

		// In test mode, every stop cancels the timer and releases the player. onResume's
		// renderQuestion then creates a new timer.
		if (!isReadOnly) {
			removeResources();
		}
	}

	private void prepareView() {
		// Make the UI larger on a tablet
		if (Util.isTablet(this)) {
			// Enlarge the function bar
			RelativeLayout functionBar = (RelativeLayout) findViewById(R.id.functionBar);
			// Tablet sizes are raw pixel values: 80 for the bar height, and 180 or 60 passed to
			// Util.resizeButton.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 80);
			functionBar.setLayoutParams(params);

			// Resize the buttons
			Util.resizeButton((Button) findViewById(R.id.quitButton), 180);
			Util.resizeButton((Button) findViewById(R.id.prevButton), 180);
			Util.resizeButton((Button) findViewById(R.id.nextButton), 180);
			Util.resizeButton((Button) findViewById(R.id.timerButton), 60);

			// Enlarge the counter
			TextView counterText = (TextView) findViewById(R.id.counterText);
			counterText.setTextSize(24.0f);
			ViewGroup.LayoutParams counterParams = counterText.getLayoutParams();
			counterParams.width = 80;
			counterText.setLayoutParams(counterParams);
		}
		
		if (isReadOnly) {
			// Review mode: restore the given answers and position
			userAnswers = QuestionSession.currentSession.getUserAnswers();
			// In review mode the index comes from the session and overrides the static one.
			questionIndex = QuestionSession.currentSession.getReadOnlysCurrentIndex();
			setTitle("Question " + String.valueOf(questionIndex+1));
			
			// Hide the timer button
			Button timerButton = (Button) findViewById(R.id.timerButton);
			timerButton.setVisibility(View.GONE);

			// Hide the counter
			TextView counterText = (TextView) findViewById(R.id.counterText);
			counterText.setVisibility(View.GONE);
		} else {
			// Start a new test with no answers
			userAnswers = new HashMap<String, Boolean>();
	
			// Hide action bar so as to keep fullscreen
			getSupportActionBar().hide();
			
			findViewById(R.id.timerButton).setVisibility(View.VISIBLE);
		}
	}

	private void renderQuestion(int index) {
		// Set the list associated with the current question
		ListView questionList = getListView();
		QuestionListAdapter adapter = new QuestionListAdapter(this, questionGroups
				.get(index).getQuestions(), userAnswers, isReadOnly);
		this.setListAdapter(adapter);

		// To make the space between two consecutive question 0px
		questionList.setDividerHeight(0);

		// Display the image that contains the stand-alone question
		ImageView questionImage = (ImageView) findViewById(R.id.standAloneQuestionImage);
		
		// For review mode:
		//	change layout params between both question list 
		//	and question image view
		// Create the set the LayoutParams object
		if (isReadOnly) {
			LinearLayout.LayoutParams params;
			
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 0, 0.56f);
			params.setMargins(15, 5, 15, 15);
			questionImage.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 0, 0.44f);
			questionList.setLayoutParams(params);
		}
		
		String imagePath = questionBasePath
				+ questionGroups.get(index).getImagePath();
		QuestionSession.currentSession.setCurrentIndexImagePath(imagePath);

		// Long click opens the zoomed image, unless the test time is nearly over
		questionImage.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// In test mode the zoom is refused when 2 seconds or fewer remain. Returning false
				// leaves the long click unconsumed.
				if (!isReadOnly && remainingTime <= 2) {
					return false;
				} else {
					// This flag tells onResume not to restart the audio and to restore this
					// remaining time. In review mode it also keeps the index.
					QuestionSession.currentSession.setIsGoToZoom(true);
					QuestionSession.currentSession.setCurrentRemainingTime(remainingTime);

					Intent navigateToImageZoom = new Intent(
							getApplicationContext(), ZoomQuestionActivity.class);
					startActivity(navigateToImageZoom);
					return true;
				}
			}
		});

		// Source the image from the asset manager
		AssetManager am = getAssets();
		try {
			// Fetch the image from the asset manager
			InputStream is = am.open(imagePath);

			// Obtain a drawable
			Drawable d = Drawable.createFromStream(is, null);

			questionImage.setImageDrawable(d);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// In review mode activate prev and next buttons
		if (isReadOnly) {
			// Get the buttons
			Button prevButton = (Button) findViewById(R.id.prevButton);
			Button nextButton = (Button) findViewById(R.id.nextButton);
			Button quitButton = (Button) findViewById(R.id.quitButton);
			
			// Hide quitButton in read-only mode
			quitButton.setVisibility(View.GONE);

			// Prev is hidden on the first group and Next on the last. Index 0 is checked first.
			if (index == 0) {
				prevButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.VISIBLE);
			} else if (index == questionGroups.size() - 1) {
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.GONE);
			} else {
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}
		}

		if (!isReadOnly) {
			// To avoid playing an invalid question when coming back from
			// zoom activity
			if (!QuestionSession.currentSession.getIsGoToZoom()) {
				String audioPath = questionBasePath
						+ questionGroups.get(index).getAudioPath();
				player = new MediaPlayer();
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				try {
					// Read out the MP3 file from the asset manager
					AssetFileDescriptor descriptor = getAssets().openFd(
							audioPath);
					player.setDataSource(descriptor.getFileDescriptor(),
							descriptor.getStartOffset(),
							descriptor.getLength());
					descriptor.close();

					// Prepare and start the MediaPlayer
					player.prepare();
				} catch (IOException e) {
					e.printStackTrace();
				}
				player.start();
			}

			// A value of 0 marks a fresh question (nextQuestion sets it), so the clock restarts at
			// 31, while a positive value is kept. Each tick posts the display update and then
			// decrements, so the first value shown is 31 or 30, depending on when the UI thread
			// runs.
			if (remainingTime <= 0) {
				remainingTime = 31;
			}
			
			// Do a timer
			questionTimer = new Timer();
			questionTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					updateRemainingTime();
				}
				
			}, 0, 1000);

			// Update question counter
			TextView counterText = (TextView) findViewById(R.id.counterText);
			// For example, index 0 of 40 groups shows "1/40".
			counterText.setText(String.valueOf(questionIndex + 1) + "/"
					+ String.valueOf(questionGroups.size()));
		}
	}

	private void updateRemainingTime() {
		// This runs on the Timer's thread, so views are touched only through runOnUiThread.
		runOnUiThread(updateRemainingTimeText);

		if (remainingTime > 0) {
			remainingTime--;
		}
	}

	private Runnable updateRemainingTimeText = new Runnable() {
		@Override
		public void run() {
			Button timerButton = (Button) findViewById(R.id.timerButton);
			// %02d pads to two digits, so 5 shows as "05".
			timerButton.setText(String.format("%02d", remainingTime));

			// Automatically load to next question if time out (0 sec)
			if (remainingTime <= 0) {
				nextQuestion(null);
			}
		}
	};

	// Clean up resources
	private void removeResources() {
		// Stop if there is an active timer
		questionTimer.cancel();

		// Stop if there is an active player
		if (player != null) {
			// Stop first in case you have.
			if (player.isPlaying()) {
				player.stop();
			}
			// Clean up.
			player.release();
			player = null;
		}
	}

	private void handleUIAfterZooming() {
		// Restore the remaining time after zooming
		if (QuestionSession.currentSession.getIsGoToZoom()) {
			if (!isReadOnly) {
				remainingTime = QuestionSession.currentSession.getCurrentRemainingTime();

				Button timerButton = (Button) findViewById(R.id.timerButton);
				timerButton.setText(String.format("%02d", remainingTime));
			}
			QuestionSession.currentSession.setIsGoToZoom(false);
		}
	}

	/**
	 * A group earns one point only when every answer of every question in it matches
	 * answer.isGood(). Three questions with four answers each need all twelve to match.
	 */
	private int calculateScore() {
		// Calculate the score
		int score = 0;
		for (QuestionGroup questionGroup : questionGroups) {
			Boolean isCorrect = true;
			for (Question question : questionGroup.getQuestions()) {
				for (Answer answer : question.getAnswers()) {
					isCorrect = isCorrect && userAnswers.get(answer.getId()) == answer
							.isGood();
				}
			}
			if (isCorrect) {
				score++;
			}
		}

		return score;
	}

	// Click event functions
	public void nextQuestion(View v) {
		// Go to next question
		// If it is review mode, just load the next (if there is any) group of
		// Q&A's
		if (isReadOnly) {
			if (questionIndex < questionGroups.size() - 1) {
				// To next question
				questionIndex++;
				setTitle("Question " + String.valueOf(questionIndex+1));
				renderQuestion(questionIndex);
			}
		} else if (questionIndex < questionGroups.size() - 1) {
			// There is still a way to go...
			// Stop and release the former player to make room for the new one
			remainingTime = 0;
			questionTimer.cancel();
			
			// Stop if there is an active player
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
			}

			questionIndex++;
			renderQuestion(questionIndex);
		} else {
			// Store the user answers and score for the result page

			QuestionSession.currentSession.setUserAnswers(userAnswers);
			QuestionSession.currentSession.setScore(calculateScore());
			// The countdown ends and the index and time are reset, so the next test starts at the
			// first group with a full clock.
			questionTimer.cancel();
			remainingTime = 0;
			questionIndex = 0;

			// Go to the result page
			Intent navigateToResult = new Intent(getApplicationContext(),
					ResultActivity.class);

			// Clear stack
			navigateToResult.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(navigateToResult);
		}

	}

	public void quitQuestion(View view) {
		/*
		 * Return to main menu imminently
		 */
		final Intent intent = new Intent(this, MainActivity.class);
		// If MainActivity is already in the task, CLEAR_TOP finishes this activity and any above
		// it when MainActivity is brought forward.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// The timer is cancelled and the statics reset only on "Oui". "Non" leaves the
					// countdown running.
					questionTimer.cancel();
					remainingTime = 0;
					questionIndex = 0;

					// Pop this activity
					startActivity(intent);
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Êtes-vous sûr de vouloir quitter?")
				.setPositiveButton("Oui", dialogClickListener)
				.setNegativeButton("Non", dialogClickListener).show();

	}

	public void showPrevReadOnlyQuestion(View view) {
		// Review-mode Prev, which stops at the first group.
		if (questionIndex > 0) {
			questionIndex--;
			setTitle("Question " + String.valueOf(questionIndex+1));
			renderQuestion(questionIndex);
		}
	}
	
}

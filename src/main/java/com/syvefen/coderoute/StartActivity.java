/*
 * Introduces the selected questionnaire by name and starts a fresh answering session for it.
 * onCreate replaces the shared current session with a new one bound to the questionnaire's path,
 * so goToQuestion opens the question screen on that new session. The info button opens a separate
 * info screen. On tablets the text is enlarged, the return button widened and the info button
 * pinned to the right edge.
 */
package com.syvefen.coderoute;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvefen.coderoute.model.QuestionSession;
import com.syvefen.coderoute.model.Questionnaire;

public class StartActivity extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        
		// forbid landscape mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		
		// Set title
		TextView title = (TextView)findViewById(R.id.title);
		// Questionnaire.currentQuestionnaire must be set before this activity starts, or reading
		// its name throws NullPointerException.
		title.setText(Questionnaire.currentQuestionnaire.getName());

		// Change font sizes for tablet
		if (Util.isTablet(getApplicationContext())) {
			title.setTextSize(34);

			TextView instruction = (TextView)findViewById(R.id.instruction);
			instruction.setTextSize(16);

	    	Button returnButton = (Button)findViewById(R.id.returnButton);
	        Util.resizeButton(returnButton, 180);

	        ImageButton info = (ImageButton)findViewById(R.id.imageButtonInfo);
            // The info button becomes 30 by 30 pixels, aligned to the parent's right edge with a
            // 10-pixel gap.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(30,30);
            params.setMargins(0, 0, 10, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            info.setLayoutParams(params);
		}

        // initiate global for question
        QuestionSession.currentSession = new QuestionSession();
        // Replacing currentSession above drops whatever the previous session held, including its
        // answers.
        QuestionSession.currentSession.setQuestionPath(Questionnaire.currentQuestionnaire.getPath());
        // Set zoom state to false
        QuestionSession.currentSession.setIsGoToZoom(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_start, menu);
        return true;
    }
    
	/******************** EVENTS ********************/

	public void returnToMain(View view){
		// finish returns to whichever activity lies beneath this one in the task.
		finish();
	}

	// go to start question button
	public void goToQuestion(View view) {
		Intent intent = new Intent(this, QuestionActivity.class);
		startActivity(intent);
	}
	
	public void onInfoButtonClick(View v){      
		Intent intent = new Intent(this, InfoActivity.class);
		startActivity(intent);
	}
}

/*
 * Shows one numbered button per question group, five to a row, coloured by whether the user's
 * answers to that group are all right, and a score counted from the same results. The answers come
 * from the current session's map, and the groups come from loading them again. Tapping a button
 * stores its index in the session, switches the session to read-only and opens the question screen
 * to review that group. Leaving by back or by returnToMain switches read-only off again.
 */
package com.syvefen.coderoute;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvefen.coderoute.model.Answer;
import com.syvefen.coderoute.model.Question;
import com.syvefen.coderoute.model.QuestionGroup;
import com.syvefen.coderoute.model.QuestionSession;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class ResultDetailActivity extends Activity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_detail);
        
        // forbid landscape mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // set zoom state to false
        QuestionSession.currentSession.setIsGoToZoom(false);
        // Prepare view
        prepareView();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    
        getMenuInflater().inflate(R.menu.activity_result_detail, menu);
        return true;
    }
    
    /******************** EVENTS ********************/
    @Override
    public void onBackPressed() {
        // Turns off the read-only status that a group button turns on before opening the question
        // screen.
        QuestionSession.currentSession.setQuestionStatus(false);
        super.onBackPressed();
    }
    
    // Return to previous activity (main menu)
    public void returnToMain(View view) {
        
        QuestionSession.currentSession.setQuestionStatus(false);
        
        Intent intent = new Intent(this, MainActivity.class);
        // clear the activities above it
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
    
    /******************** METHODS ********************/
    
    private void prepareView() {
    
        List<QuestionGroup> questionGroups = QuestionSession.loadQuestionGroups(this);
        Map<String, Boolean> userAnswers = QuestionSession.currentSession.getUserAnswers();
        
        // The score is recounted here from the answers rather than read from the session: one
        // point per group whose answers all match.
        int score = 0;
        
        LinearLayout buttonsLayout = (LinearLayout)findViewById(R.id.buttonsLayout);
        
        // The first row exists before the loop, and the check below starts a new row at indexes 5,
        // 10, 15 and so on, so groups 0 to 4 fill the first row.
        LinearLayout buttonRow = new LinearLayout(this);
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonRowParams.setMargins(0, 5, 0, 0);
        buttonRow.setLayoutParams(buttonRowParams);
        buttonsLayout.addView(buttonRow);
        
        for (int i = 0; i < questionGroups.size(); i++) {
    
            // Compare user answers to correct answers
            Boolean isCorrect = true;
            
            if (i > 0 && i % 5 == 0) {
                buttonRow = new LinearLayout(this);
                buttonsLayout.addView(buttonRow);
            }
            
            // Compute score
            Iterator<Question> iterator = questionGroups.get(i).getQuestions().iterator();
            while (iterator.hasNext()) {	
            	Question question = iterator.next();
                // Each answer's stored tick is compared with isGood, so ticking a wrong answer and
                // leaving a right one unticked both make the group wrong.
                for (Answer answer : question.getAnswers()) {
                    // A group counts as correct only if every answer of every question matches.
                    // An answer id missing from userAnswers counts as a mismatch.
                    isCorrect = isCorrect && (userAnswers.get(answer.getId()) == answer.isGood());
                }
            }
            
            // Create button
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // button side is a sixth of the screen width
            int side = (int)(metrics.widthPixels / 6f);
            // These sizes make five buttons fill the width: on a 720-pixel screen side is 120 and
            // padding 20, so five left-margined buttons plus the fifth's right margin take 5×140 +
            // 20 = 720.
            int padding = (int)(side / 6.0);
            
            Button questionGroupButton = new Button(this);
            // link button to Id
            questionGroupButton.setId(i);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    side,
                    side);
            // Only the last button of a row (index 4, 9, ...) also gets a right margin.
            if ((i % 5) == 4) {
                buttonParams.setMargins(padding, 0, padding, 0);
            } else {
                buttonParams.setMargins(padding, 0, 0, 0);
            }
            questionGroupButton.setLayoutParams(buttonParams);
            questionGroupButton.setText(String.valueOf(i + 1));
            questionGroupButton.setTextColor(this.getResources().getColor(R.color.White));
            
            if (Util.isTablet(getApplicationContext()))
                questionGroupButton.setTextSize(24);
            else
                questionGroupButton.setTextSize(13);

            // Add background according to the result
            if (isCorrect) {
                score++;
                questionGroupButton.setBackgroundResource(R.drawable.goodbutton_bg);
            } else {
                questionGroupButton.setBackgroundResource(R.drawable.falsebutton_bg);
            }

            // Add Listener
            questionGroupButton.setOnClickListener(new View.OnClickListener() {
    
                public void onClick(View v) {
    
                    // v.getId() is the index i set above, so each listener knows its group without
                    // capturing the loop variable.
                    QuestionSession.currentSession.setReadOnlyQuestionIndex(v.getId());
                    // set read only mode
                    QuestionSession.currentSession.setQuestionStatus(true);
                    
                    Intent intent = new Intent(v.getContext(), QuestionActivity.class);
                    startActivity(intent);
                }
            });
            
            buttonRow.addView(questionGroupButton);
        }
        
        // Set score and totalquestion
        TextView scoreText = (TextView)findViewById(R.id.scoreTitle);
        // For example, 12 fully correct groups out of 40 shows "12/40".
        scoreText.setText(score + "/" + questionGroups.size());
        
        if (Util.isTablet(getApplicationContext())) {
            // Change font scores
            scoreText.setTextSize(34);
            
            Button buttonDetail = (Button)findViewById(R.id.tryOtherTestButton);
            Util.resizeButton(buttonDetail, 180);
        }
    }
}

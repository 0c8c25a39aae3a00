/*
 * Renders each question as a bold title followed by one checkbox per answer, rebuilding the row's
 * inner layout on every call so a recycled row keeps no stale checkboxes. Checkbox states are read
 * from and written to a static map keyed by answer id, and every instance shares it. The map
 * passed to the most recent constructor is therefore the one all rows use. In read-only mode the
 * boxes are disabled, and correct answers and wrongly ticked ones get their own text styles. The
 * question's explanation is then appended below the answers.
 */
package com.syvefen.coderoute;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvefen.coderoute.model.Answer;
import com.syvefen.coderoute.model.Question;

import java.util.List;
import java.util.Map;

public class QuestionListAdapter extends ArrayAdapter<Question> {
	private Context context = null;
	private List<Question> questions = null;
	
	private Boolean isReadOnly;
	/**
	 * Because this field is static, constructing a new adapter swaps the map for any adapter still
	 * on screen; each entry says whether the answer with that id is ticked.
	 */
	private static Map<String, Boolean> userAnswers = null;
	
	public QuestionListAdapter(Context context,List<Question> questions, Map<String, Boolean> userAnswers, Boolean isReadOnly) {
		super(context, R.layout.questionlayout, questions);
		this.context = context;
		this.questions = questions;
		QuestionListAdapter.userAnswers = userAnswers;
		this.isReadOnly = isReadOnly;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if(row == null) {
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(R.layout.questionlayout, parent, false);
		}
		
		// Set question data
		Question question = questions.get(position);
		
		LinearLayout questionsLayout = (LinearLayout) row.findViewById(R.id.questionLayout);
		// clear linearlayout
		questionsLayout.removeAllViews();
		
		LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Create question textview
		TextView questionText = new TextView(context); 
		// Tabs and line breaks become spaces, so a multi-line title reads as one line of text.
		questionText.setText(question.getTitle().replaceAll("[\n\r\t]", " "));  
		questionText.setTypeface(null, Typeface.BOLD); 
		textviewParams.setMargins(10, 25, 10, 0);
		questionText.setLayoutParams(textviewParams);
		// Add question textview to linearlayout 
        questionsLayout.addView(questionText);
        
        for (Answer answer : question.getAnswers()) {
        	CheckBox answerCheckBox = new CheckBox(context);
        	// The answer id must be a decimal integer string or parseInt throws
        	// NumberFormatException; map keys below are this parsed number turned back into text.
        	answerCheckBox.setId(Integer.parseInt(answer.getId()));
        	
        	answerCheckBox.setText(answer.getTitle().replaceAll("[\n\r\t]", " "));
        	answerCheckBox.setTextSize(14);
        	
    		// Set user answers
        	if (!userAnswers.containsKey(String.valueOf(answerCheckBox.getId())))
        		userAnswers.put(String.valueOf(answerCheckBox.getId()),false);
        	
    		// The step above gives every displayed answer an entry, false by default, so this
    		// lookup always finds a value.
    		if (userAnswers.get(String.valueOf(answerCheckBox.getId()))) 
        		answerCheckBox.setChecked(true);
    		else
    			answerCheckBox.setChecked(false);
        	
    		if (isReadOnly) {
    			// Mode lecture seule
    			answerCheckBox.setEnabled(false);
    			
    			// A correct answer gets the good style whether ticked or not; a wrong answer gets
    			// the false style only if the user ticked it, and stays plain otherwise.
    			if (answer.isGood()) {
    				answerCheckBox.setTextAppearance(context, R.style.goodAnswerString);
    			}
    			else if (userAnswers.get(String.valueOf(answerCheckBox.getId())))
    				answerCheckBox.setTextAppearance(context, R.style.falseAnswerString);
    		}
    		 
        	// Fill user answer data 
        	answerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Each tap leaves the entry for this box's id holding its new state; the
					// listener is attached only after the initial setChecked, so restoring saved
					// state writes nothing back.
					if (isChecked) {
						userAnswers.remove(String.valueOf(buttonView.getId()));
						userAnswers.put(String.valueOf(buttonView.getId()),true);
					} else {
						userAnswers.remove(String.valueOf(buttonView.getId()));
						userAnswers.put(String.valueOf(buttonView.getId()),false);
					}
				}
			});
   
			// Add to LinearLayout
        	questionsLayout.addView(answerCheckBox);
        }
        
        // Ajout explication
        if (isReadOnly) {
        	
        	// A question without an explanation still gets an explanation view, holding empty
        	// text.
        	String explanation = "";
        	
        	// Pas d'explication
        	if (question.getExplanation() != null) {
        		// Tabs and line breaks become spaces, then a leading space is dropped, so
        		// "\nSee rule" becomes "See rule".
        		explanation = question.getExplanation().replaceAll("[\n\r\t]", " ").replaceFirst("^ ", "");
        	}
        	
    		// Add explanation 
        	TextView explanationText = new TextView(context); 
        	explanationText.setText(explanation);  
        	explanationText.setTextAppearance(context, R.style.explanationString);
    		// Its own params, so these margins leave the title's alone
    		textviewParams = new LinearLayout.LayoutParams(
    				ViewGroup.LayoutParams.WRAP_CONTENT, 
    				ViewGroup.LayoutParams.WRAP_CONTENT);
    		textviewParams.setMargins(10, 0, 10, 20);
    		explanationText.setLayoutParams(textviewParams);
    		// Add question textview to linearlayout 
            questionsLayout.addView(explanationText);
        }
        
		return row;
	}
}

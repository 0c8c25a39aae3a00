/*
 * Fills one list row per questionnaire, reusing the recycled row view when one is given and
 * inflating the row layout otherwise. Each row shows the questionnaire name in bold over a grey
 * prompt line. A half-size thumbnail read from the app assets sits on the left and a half-size
 * arrow on the right.
 */
package com.syvefen.coderoute;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvefen.coderoute.model.Questionnaire;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class QuestionAdapter extends ArrayAdapter<Questionnaire> {
	Context context = null;
	List<Questionnaire> questionnaires = null;
	
	public QuestionAdapter(Context context,List<Questionnaire> questionnaires) {
		super(context, R.layout.rowlayout, questionnaires);
		this.context = context;
		this.questionnaires = questionnaires;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// The context is cast to Activity here, so the adapter must be built with an Activity
			// rather than an application context.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(R.layout.rowlayout, parent, false);
		}
		
		Questionnaire questionnaire = questionnaires.get(position);
		
		// Set text
		TextView textView = (TextView) row.findViewById(R.id.textView1);
		textView.setText(Html.fromHtml("<strong>" + questionnaire.getName() + "</strong><br/><font color=grey>Commencer le test</font>"));
		
		// Set image
		String thumbnail = questionnaire.getPath().replace("Test","thumb");
		// Add thumbnail extension
		thumbnail = thumbnail.replace("/",".png");
		// The file name comes from the questionnaire path itself: for a path "Test1/", "Test"
		// becomes "thumb" and every slash becomes ".png", so the asset read is
		// "tests/Test1/thumb1.png".
		String thumbnailPath = "tests/" + questionnaire.getPath() + thumbnail;
  	    
  	    try {
	  	    // initialize input stream
	  	    // If the asset cannot be opened, the stack trace is printed and the row's drawables
	  	    // are cleared.
	  	    InputStream inputStream = context.getAssets().open(thumbnailPath);
	  	    // create a bitmap from the stream
	  	    Bitmap bit = BitmapFactory.decodeStream(inputStream);
	  	    inputStream.close();
	  	    BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bit);
	  	    // setCompoundDrawables draws at the bounds given, so they are set by hand; halving the
	  	    // intrinsic size makes a 96x96 thumbnail take 48x48.
	  	    bitmapDrawable.setBounds(0, 0, (int)(bitmapDrawable.getIntrinsicWidth()*0.5), (int)(bitmapDrawable.getIntrinsicHeight()*0.5));
	  	    // Set right arrow
	  	    Drawable rightArrowDrawable = context.getResources().getDrawable(R.drawable.right_arrow);
	  	    // The arrow keeps half its intrinsic width but both edges move 5 pixels left, so a
	  	    // 40-wide arrow spans -5 to 15.
	  	    rightArrowDrawable.setBounds(-5, 0, (int)(rightArrowDrawable.getIntrinsicWidth()*0.5 - 5), (int)(rightArrowDrawable.getIntrinsicHeight()*0.5));
	  	    
	  	    textView.setCompoundDrawables(bitmapDrawable, null, rightArrowDrawable, null);
	  	    
  	    } catch ( IOException e ) {
	  	    e.printStackTrace();
	  	    // A recycled row drops the drawables of the questionnaire it showed before
	  	    textView.setCompoundDrawables(null, null, null, null);
  	    }
		
	  	    
		return row;
	}
}

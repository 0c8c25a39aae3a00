package com.syvefen.coderoute;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one course page in a WebView. What it shows comes from the static fields, which must be
 * set before each start.
 */
public class CourseTopicDisplayActivity extends SherlockActivity {

	// Set by the launching activity before this one starts
	public static String courseName = null;
	public static String courseDocFile = null;

	// For the logo
	public static String coursePath = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_topic_display);
		
		// Create the course logo and add it to the action bar
		// Enable logo
		prepareCourseLogo();
		
		// Set the title and show its value on the action bar
		setTitle(courseName);
		
		// A remade instance, as on a rotation, shows its own page and not the last one followed
		if (savedInstanceState != null) {
			courseDocFile = savedInstanceState.getString("courseDocFile");
		}
		
		// Use a WebView
		final WebView courseTopicWebView = (WebView) findViewById(R.id.courseTopicWebView);
		
		// Open followed hyperlinks in a new instance of this activity
		//	instead of popping an activity chooser
		courseTopicWebView.setWebViewClient(new WebViewClient() {
			
			// Every followed link starts a fresh instance that loads the URL in its onCreate.
			// Returning true keeps this WebView on its own page, so Back goes back page by page.
			// coursePath is not touched, so a linked page keeps the same logo.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Change the courseDocFile for the followed link
				//	and load the new activitiy to forcebly
				//	update the view
				courseDocFile = url;
				
				// Recreate this activity after updating
				//	the underlying courseDocFile to be loaded
				//	by the WebView
				Intent refresh = new Intent(CourseTopicDisplayActivity.this,
						CourseTopicDisplayActivity.class);
				CourseTopicDisplayActivity.this.startActivity(refresh);
				
				return true;
			}
			
		});
		
		courseTopicWebView.loadUrl(courseDocFile);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present
		getSupportMenuInflater().inflate(R.menu.course_topic_display, menu);
		return true;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("courseDocFile",
				((WebView) findViewById(R.id.courseTopicWebView)).getUrl());
	}
	
	@Override
	public boolean onNavigateUp() {
		// Finishing returns to whatever lies below in the stack: the previous page's instance or
		// the course list.
		finish();
		return true;
	}
	
	private void prepareCourseLogo() {
		
		// Enable logo
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		
		// Create the path for the logo
		String thumbnailPath = "courses/" + coursePath + "logo.png";
		
		// Use an input stream to decode the image asset
		BitmapDrawable thumbnail = null;
		Context context = getApplicationContext();
		AssetManager am = context.getAssets();
		InputStream is;
		try {
			is = am.open(thumbnailPath);
			Bitmap thumbnailBitmap = BitmapFactory.decodeStream(is);
			is.close();
			thumbnail = new BitmapDrawable(context.getResources(), thumbnailBitmap);
			
			// Set the bounds explicitly at the original size
			thumbnail.setBounds(
				0, 
				0, 
				thumbnail.getIntrinsicWidth(),
				thumbnail.getIntrinsicHeight());

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Set the logo
		getSupportActionBar().setLogo(thumbnail);
	}

}

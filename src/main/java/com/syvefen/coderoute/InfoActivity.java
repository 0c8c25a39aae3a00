package com.syvefen.coderoute;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Fixed credits page: a constant HTML string rendered in a WebView, shown in portrait only.
 */
public class InfoActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Place the layout holding the WebView
		setContentView(R.layout.activity_info);
		
		// Show it only in portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Place the developer's credits
		// Set the title as the credits come out
		setTitle("Information");
		
		String creditString = "<html><body style=text-align:center;font-family:helvetica;font-size:17px>\n" + 
				"Developed by <a href=http://www.studio.example style=text-decoration:none>Example Studio</a><br/>" + 
				" for <a href=http://www.portal.example style=text-decoration:none>Sample Portal</a>" + 
				"</body></html>";
				
		WebView webView = (WebView) findViewById(R.id.webView1);
		// The markup is passed directly as data. No WebViewClient is set here, unlike the course
		// pages.
		webView.loadData(creditString, "text/html", "UTF-8");
		
	}

}

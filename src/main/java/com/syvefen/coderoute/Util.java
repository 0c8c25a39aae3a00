/*
 * Static helpers for tablet detection, button sizing and reading an asset file into a string.
 */
package com.syvefen.coderoute;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;

public class Util {

	/**
	 * True only for extra-large screens on API level 11 or later; large screens return false.
	 */
	public static boolean isTablet(Context context) {
		// extra-large screens on Honeycomb or later count as tablets
	    return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE
	            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	public static void resizeButton(Button button, int widthPixel) {
    	// Change font size
    	button.setTextSize(18);
        // The button must already have layout params, as inflated views do, or params is null and
        // this throws.
        ViewGroup.LayoutParams params = button.getLayoutParams();
        params.width = widthPixel;
        params.height = ViewGroup.LayoutParams.FILL_PARENT;
        button.setLayoutParams(params);
	}

	public static String getHtmlContentFromAssetFile(Context context, String filePath) {

		String assetFileData = "";

		try {
			InputStream inputStream = context.getAssets().open(filePath);

			// Read the whole asset at once
			int size = inputStream.available();
			// The file is read with one read call into a buffer sized by available(), and then
			// decoded with the platform's default charset.
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();

			assetFileData = new String(buffer);
		}
		// In case of failure
		catch (IOException e) {
			e.printStackTrace();
		}  

		// A file that can't be opened or read yields the empty string, the same result as an empty
		// file.
		return assetFileData;
	}
}

package com.syvefen.coderoute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.syvefen.coderoute.model.CourseTopic;
import com.syvefen.coderoute.model.CourseTopicList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Lists the course topics read from courses/index.xml. Picking one opens
 * CourseTopicDisplayActivity on that topic's index.html.
 */
public class CourseActivity extends SherlockListActivity {

	// Data
	private List<CourseTopic> courseTopics = new ArrayList<CourseTopic>();
	
	
	// Inner class; the custom adapter
	public class CourseTopicAdapter extends ArrayAdapter<CourseTopic> {
		
		Context context = null;
		/**
		 * This is the same list instance handed to the superclass, so get(position) here matches
		 * the rows the ArrayAdapter counts.
		 */
		List<CourseTopic> courseTopics = null;
		
		public CourseTopicAdapter(Context context, List<CourseTopic> courseTopics) {
			
			// Consider the course list
			super(context, R.layout.menu_rowlayout, courseTopics);
			
			// Set the data structures
			this.context = context;
			this.courseTopics = courseTopics;
			
		}
		
		/**
		 * The context must be an Activity, because a missing row is inflated through its layout
		 * inflater.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View row = convertView;
			
			// Create a new row when there is none to be recycled,
			//	e. g. when the list grows larger than the screen
			if (row == null) {
				
				// One inflates (into a row) with respect
				//	to the context, in particular, the acitivity's layout
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				
				// Use the parent's layout params without attaching to it
				row = inflater.inflate(R.layout.menu_rowlayout, parent, false);
			}
			
			// Set the properties in the current row
			//	according to the 'position' argument
			
			// The course topic shown in this row
			CourseTopic courseTopic = courseTopics.get(position);
			
			// Set the texts
			TextView titleText = (TextView) row.findViewById(R.id.menuTitle);
			titleText.setText(courseTopic.getName());
			TextView subTitleText = (TextView) row.findViewById(R.id.menuSubTitle);
			subTitleText.setText(courseTopic.getDescription());
			// getPath() is used as a folder prefix and must end with a separator. A path of "a/"
			// gives "courses/a/logo.png".
			String thumbnailPath = "courses/" + courseTopic.getPath() + "logo.png";
			
			// Use an input stream to decode the image asset
			AssetManager am = context.getAssets();
			InputStream is;
			// If the logo asset cannot be opened, the stack trace is printed and the row is still
			// returned with its texts set.
			try {
				is = am.open(thumbnailPath);
				Bitmap thumbnailBitmap = BitmapFactory.decodeStream(is);
				is.close();
				BitmapDrawable thumbnail = new BitmapDrawable(context.getResources(), thumbnailBitmap);
				
				// Set the bounds explicitly: scale at half the original
				thumbnail.setBounds(
					0, 
					0, 
					(int) (0.5 * thumbnail.getIntrinsicWidth()),
					(int) (0.5 * thumbnail.getIntrinsicHeight()));

				// Get the ImageComponent, then set
				ImageView menuImage = (ImageView) row.findViewById(R.id.menuImage);
				// The bounds above are half the intrinsic size, so 120x80 becomes 60x40. The int
				// cast truncates odd sizes, so 75 becomes 37.
				menuImage.setImageDrawable(thumbnail);

			} catch (IOException e) {
				e.printStackTrace();
				// A recycled row drops the logo of the topic it showed before
				((ImageView) row.findViewById(R.id.menuImage)).setImageDrawable(null);
			}
			
			return row;
		}
		
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		loadCourses();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present
		getSupportMenuInflater().inflate(R.menu.course, menu);
		return true;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// Fetch the data model for this menu item
		CourseTopic courseTopic = this.courseTopics.get(position);
		
		// Pass on courseName and courseDocFile to the next activity
		// 	through the static variables of
		//	CourseTopicDisplayActivity
		CourseTopicDisplayActivity.courseName = courseTopic.getName();
		CourseTopicDisplayActivity.courseDocFile = "file:///android_asset" + 
				"/courses/" + courseTopic.getPath() + "index.html";
		
		// Needed for the action bar logo
		CourseTopicDisplayActivity.coursePath = courseTopic.getPath();
		
		// Launch the action component
		Intent navigateToCourseTopic = new Intent(CourseActivity.this, CourseTopicDisplayActivity.class);
		// The statics above must be set before this call, because CourseTopicDisplayActivity reads
		// them in its onCreate.
		startActivity(navigateToCourseTopic);

	}
	
	
	private void loadCourses() {
		
		CourseTopicList courseTopicList;
		
		// Need the asset manager
		AssetManager am = getAssets();
		
		// Open the root index.xml
		try {

			// On any failure the field keeps its initial empty list, so the adapter below still
			// binds and shows no rows.
			InputStream indexSource = am.open("courses/index.xml");
			Serializer serializer = new Persister();
			courseTopicList = serializer.read(CourseTopicList.class, indexSource);
			indexSource.close();
			// onListItemClick indexes this same list. Clicks and rows stay aligned only while
			// courseTopics is not replaced after the adapter is built.
			courseTopics = courseTopicList.getCourseTopics();
			
		} catch(Exception e) {
			Log.e("open root index.xml", e.toString());
		}
		
		// Instantiate the adapter
		CourseTopicAdapter courseTopicAdapter = new CourseTopicAdapter(
				CourseActivity.this, 
				courseTopics);
		
		// Bind the adapter to the list
		setListAdapter(courseTopicAdapter);
	}

	
}

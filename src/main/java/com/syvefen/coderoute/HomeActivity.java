package com.syvefen.coderoute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;

import java.util.ArrayList;
import java.util.List;

/**
 * Start menu with two rows. The row position, not the item itself, decides which activity
 * onListItemClick starts.
 */
public class HomeActivity extends SherlockListActivity {

	// Inner class; the model
	public class MenuItem {
		
		// The attributes
		private String title = null;
		private String subTitle = null;
		
		// Use the resource id for easier operation
		//	(i. e. the powerful methods from Resources)
		private int imageId;
		
		// The constructor
		public MenuItem(String title, String subTitle, int imageId) {
			
			this.title = title;
			this.subTitle = subTitle;
			this.imageId = imageId;
			
		}
		
		// Getters
		public String getTitle() { return title; }
		public String getSubTitle() { return subTitle; }
		/**
		 * Returns the drawable resource id, not an image. The adapter resolves it through
		 * Resources.
		 */
		public int getImage() { return imageId; }
		
	}
	
	// Another inner class; the adapter...
	public class MenuItemAdapter extends ArrayAdapter<MenuItem> {
		
		Context context = null;
		List<MenuItem> menuItems = null;
		
		public MenuItemAdapter(Context context, List<MenuItem> menuItems) {
			
			// Consider the menu list
			super(context, R.layout.menu_rowlayout, menuItems);
			
			// Set the data structures
			this.context = context;
			this.menuItems = menuItems;
			
		}
		
		/**
		 * As in the course list, the context must be an Activity, because a missing row is
		 * inflated through its layout inflater.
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
			
			// A reference to a menu item:
			//	all but an image
			MenuItem menuItem = menuItems.get(position);
			
			// Set the texts
			TextView titleText = (TextView) row.findViewById(R.id.menuTitle);
			titleText.setText(menuItem.getTitle());
			TextView subTitleText = (TextView) row.findViewById(R.id.menuSubTitle);
			subTitleText.setText(menuItem.getSubTitle());

			// Fill the image with generic utilities of Resources
			Resources resources = context.getResources();
			// getDrawable resolves the id through the context's resources, so imageId must name a
			// drawable resource.
			Drawable thumbnail = resources.getDrawable(menuItem.getImage());
			// Set the bounds explicitly: scale at a quarter of the original
			thumbnail.setBounds(
					0, 
					0, 
					(int) (0.25 * thumbnail.getIntrinsicWidth()),
					(int) (0.25 * thumbnail.getIntrinsicHeight()));
			// The bounds above are a quarter of the intrinsic size, so a 200x160 drawable gets
			// 50x40. The int cast truncates fractions.
			ImageView menuImage = (ImageView) row.findViewById(R.id.menuImage);
			menuImage.setImageDrawable(thumbnail);
			
			return row;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		loadMenus();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present
		getSupportMenuInflater().inflate(R.menu.home, menu);
		
		return true;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// Launch the activity in accordance to the position
		
		switch (position) {
		
			// Test
			case 0 :
			{

				Intent navigateToTest = new Intent(HomeActivity.this, MainActivity.class);
				startActivity(navigateToTest);
			}
			break;
			
			// Relevant course list
			case 1 :
			{
				Intent navigateToCourse = new Intent(HomeActivity.this, CourseActivity.class);
				startActivity(navigateToCourse);
			}
			break;
			
			// Nothing to do
			default : 
				break;
		}
		
	}
	
	private void loadMenus() {
		
		// The list position decides which activity is launched
		List<MenuItem> menuList = new ArrayList<MenuItem>();
		// Order matters here. Index 0 must stay the tests entry and index 1 the course entry to
		// match the switch in onListItemClick. Any further row would fall to the default and do
		// nothing.
		menuList.add(new MenuItem("Tests de code de la route", 
				"Plus de 1500 questions pour réviser le code de la route", 
				R.drawable.logo_test));
		menuList.add(new MenuItem("Cours de code de la route", 
				"Révisez le code de la route avec nos fiches pratiques", 
				R.drawable.logo_course));
		
		// Insert the data model into the Model
		//	and tell the Controller to update the View accordingly
		// To do this, instantiate the menu items adapter
		MenuItemAdapter menuItemAdapter = new MenuItemAdapter(HomeActivity.this, menuList);
		
		// Bind the adapter to the underlying list
		setListAdapter(menuItemAdapter);
		
	}
	
}

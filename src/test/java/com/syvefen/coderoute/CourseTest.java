/*
 * Runs the course section under Robolectric, starting from the home screen: the topic list, the
 * page of a chosen topic, and the helper that reads asset text. Each test reaches the list through
 * openFromHome, clicks a row, then builds the activity that the click started with Flow.next, so
 * each screen gets the same intent the app itself sent. Course pages are checked through the URL
 * their WebView last loaded and through the statics the page activity keeps.
 */
package com.syvefen.coderoute;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

	private static final String SIGNALISATION = "file:///android_asset/courses/signalisation/";

	@Test
	public void courseListShowsEachTopicAndOpensItsPage() {
		CourseActivity courses = openFromHome();
		ListView list = courses.getListView();
		// Two topics are listed, and row 1, built by the adapter with no recycled view, carries
		// the second topic's name and description.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Les priorités", ((TextView) row.findViewById(R.id.menuTitle)).getText().toString());
		assertEquals("Intersections, ronds-points et véhicules prioritaires",
				((TextView) row.findViewById(R.id.menuSubTitle)).getText().toString());
		// The 64-pixel logo is shown at half size
		assertEquals(32, ((ImageView) row.findViewById(R.id.menuImage)).getDrawable().getBounds().width());

		// Row 0 is the signalisation topic: its click fills the page's statics with the name, the
		// asset URL of index.html under SIGNALISATION, and the bare folder path with its trailing
		// slash.
		shadowOf(list).performItemClick(0);
		Flow.started(courses, CourseTopicDisplayActivity.class);
		assertEquals("La signalisation", CourseTopicDisplayActivity.courseName);
		assertEquals(SIGNALISATION + "index.html", CourseTopicDisplayActivity.courseDocFile);
		assertEquals("signalisation/", CourseTopicDisplayActivity.coursePath);
	}

	@Test
	public void coursePageShowsTopicFollowsLinksAndGoesUp() {
		CourseActivity courses = openFromHome();
		shadowOf(courses.getListView()).performItemClick(0);
		// The controller is kept so that the first page can be recreated later, after a linked
		// page has been opened from it.
		ActivityController<CourseTopicDisplayActivity> controller = Flow.next(courses, CourseTopicDisplayActivity.class);
		CourseTopicDisplayActivity page = controller.get();
		WebView webView = (WebView) page.findViewById(R.id.courseTopicWebView);
		assertEquals(SIGNALISATION + "index.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals("La signalisation", page.getTitle().toString());
		Drawable logo = ((ImageView) page.getWindow().getDecorView().findViewById(android.R.id.home)).getDrawable();
		assertEquals(64, logo.getIntrinsicWidth());

		// A followed link opens a new page on the linked file
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, SIGNALISATION + "feux.html"));
		// True from shouldOverrideUrlLoading means the page handles the link itself by starting a
		// new page activity rather than loading in place; the new page keeps the course name as
		// its title.
		CourseTopicDisplayActivity linked = Flow.next(page, CourseTopicDisplayActivity.class).get();
		WebView linkedView = (WebView) linked.findViewById(R.id.courseTopicWebView);
		assertEquals(SIGNALISATION + "feux.html", shadowOf(linkedView).getLastLoadedUrl());
		assertEquals("La signalisation", linked.getTitle().toString());
		// Remade, as on a rotation, the first page keeps its own file
		WebView remade = (WebView) controller.recreate().get().findViewById(R.id.courseTopicWebView);
		assertEquals(SIGNALISATION + "index.html", shadowOf(remade).getLastLoadedUrl());

		// The action bar's Up finishes the page
		shadowOf(linked).clickMenuItem(android.R.id.home);
		assertTrue(linked.isFinishing());
	}

	@Test
	public void assetTextIsReadWholeOrEmpty() {
		// The asset is read in full: the checks find the opening tag, text from the body and the
		// closing tag once trailing whitespace is trimmed, and a path missing from the assets
		// gives an empty string rather than an exception.
		String page = Util.getHtmlContentFromAssetFile(RuntimeEnvironment.getApplication(), "courses/priorites/index.html");
		assertTrue(page.startsWith("<html>"));
		assertTrue(page.contains("véhicules venant de droite"));
		assertTrue(page.trim().endsWith("</html>"));
		assertEquals("", Util.getHtmlContentFromAssetFile(RuntimeEnvironment.getApplication(), "courses/absent.html"));
	}

	// The course list as the home menu's second row opens it
	private static CourseActivity openFromHome() {
		// Row 1 of the home list is the course entry, while Flow.openStart uses row 0 for the
		// tests.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(home.getListView()).performItemClick(1);
		return Flow.next(home, CourseActivity.class).get();
	}
}

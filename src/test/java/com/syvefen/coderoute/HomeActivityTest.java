/*
 * Checks the app's entry point: the launcher intent for the package resolves to HomeActivity,
 * whose two-row menu is checked for its texts and logos and then for the activity each row starts.
 */
package com.syvefen.coderoute;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void launcherOpensHomeWhoseRowsLeadToTestsAndCourses() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.syvefen.coderoute");
		// resolveActivity reads the manifest that the test runner loaded, so this fails if the
		// launcher intent filter sits on another activity.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		assertEquals(HomeActivity.class.getName(), info.activityInfo.name);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
		ListView list = home.getListView();
		assertEquals(2, list.getAdapter().getCount());
		View tests = list.getAdapter().getView(0, null, list);
		assertEquals("Tests de code de la route", ((TextView) tests.findViewById(R.id.menuTitle)).getText().toString());
		assertEquals("Plus de 1500 questions pour réviser le code de la route",
				((TextView) tests.findViewById(R.id.menuSubTitle)).getText().toString());
		// The logo is drawn at a quarter of its size
		assertEquals(40, ((ImageView) tests.findViewById(R.id.menuImage)).getDrawable().getBounds().width());
		View courses = list.getAdapter().getView(1, null, list);
		assertEquals("Cours de code de la route", ((TextView) courses.findViewById(R.id.menuTitle)).getText().toString());
		assertNotNull(((ImageView) courses.findViewById(R.id.menuImage)).getDrawable());

		// The order matters, because Flow.started takes the next started intent each time: row 0
		// must yield MainActivity before row 1 yields CourseActivity.
		shadowOf(list).performItemClick(0);
		Flow.started(home, MainActivity.class);
		shadowOf(list).performItemClick(1);
		Flow.started(home, CourseActivity.class);
	}
}

/*
 * Checks the tests list, loaded from tests/index.xml and reached from home, and the start screen
 * it opens with its session, info page and return button.
 */
package com.syvefen.coderoute;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvefen.coderoute.model.QuestionSession;
import com.syvefen.coderoute.model.Questionnaire;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestsListTest {

	@Before
	public void setUp() throws Exception {
		Flow.reset();
	}

	@Test
	public void testsListShowsEachQuestionnaireAndOpensItsStartScreen() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(home.getListView()).performItemClick(0);
		MainActivity main = Flow.next(home, MainActivity.class).get();
		ListView list = main.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is one TextView: the name is bold over its first 6 characters, and the second line
		// is gray from index 7, after the newline.
		TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textView1);
		Spanned text = (Spanned) row.getText();
		assertEquals("Test 2\nCommencer le test", text.toString());
		StyleSpan bold = text.getSpans(0, 6, StyleSpan.class)[0];
		assertEquals(Typeface.BOLD, bold.getStyle());
		// OR-ing in 0xFF000000 gives full alpha, so only the RGB of the span's colour is compared
		// with Color.GRAY.
		assertEquals(Color.GRAY, text.getSpans(7, text.length(), ForegroundColorSpan.class)[0].getForegroundColor() | 0xFF000000);
		// tests/Test2/thumb2.png at half size on the left, the arrow on the right
		Drawable[] drawables = row.getCompoundDrawables();
		assertEquals(40, drawables[0].getBounds().width());
		assertEquals(R.drawable.right_arrow, shadowOf(drawables[2]).getCreatedFromResId());

		// The choice reaches the start screen through the Questionnaire.currentQuestionnaire
		// static, not the intent, and the start screen reads its title from there.
		shadowOf(list).performItemClick(1);
		assertEquals("Test 2", Questionnaire.currentQuestionnaire.getName());
		StartActivity start = Flow.next(main, StartActivity.class).get();
		assertEquals("Test 2", ((TextView) start.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void startScreenOpensAFreshSessionAndLeadsOn() {
		StartActivity start = Flow.openStart(0);
		// Opening the start screen makes a new session for test 1's path, with its status and zoom
		// flag false.
		QuestionSession session = QuestionSession.currentSession;
		assertEquals("Test1/", session.getQuestionPath());
		assertFalse(session.getQuestionStatus());
		assertFalse(session.getIsGoToZoom());

		start.findViewById(R.id.imageButtonInfo).performClick();
		InfoActivity info = Flow.next(start, InfoActivity.class).get();
		assertEquals("Information", info.getTitle().toString());
		WebView credits = (WebView) info.findViewById(R.id.webView1);
		// The info screen loads its text into the WebView as data, not from a URL.
		assertTrue(shadowOf(credits).getLastLoadData().data.contains("Developed by"));

		start.goToQuestion(null);
		Flow.next(start, QuestionActivity.class).pause().stop().destroy();
		// The return button finishes the start screen.
		start.findViewById(R.id.returnButton).performClick();
		assertTrue(start.isFinishing());
	}
}

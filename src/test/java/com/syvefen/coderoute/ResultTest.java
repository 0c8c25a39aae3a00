/*
 * Checks the screens that follow a test: the result with its score and rating prompt, the
 * per-group detail, and the read-only review that a detail button opens. Most tests start from
 * Flow.takeTest1, which answers test 1 with its first two groups right and its last wrong, then
 * build each next screen from the intent the previous one started. Flow.reset runs first, since
 * the session, the questionnaire and the question statics outlive a test.
 */
package com.syvefen.coderoute;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvefen.coderoute.model.QuestionSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

	@Before
	public void setUp() throws Exception {
		Flow.reset();
	}

	@Test
	public void resultShowsTheScoreAndLeadsOn() {
		ResultActivity result = Flow.takeTest1();
		// A score of 2 out of 3 shows as "  2", with two leading spaces, and "/3".
		assertEquals("  2", text(result, R.id.score));
		assertEquals("/3", text(result, R.id.totalquestion));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Each way out is checked in turn, as Flow.started takes the next started intent: retry
		// and Back both go to the tests list with CLEAR_TOP, the root menu goes to home, and the
		// detail button opens the detail screen.
		result.findViewById(R.id.try_other_test_button).performClick();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, Flow.started(result, MainActivity.class).getFlags());
		result.returnToRootMenu(null);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, Flow.started(result, HomeActivity.class).getFlags());
		result.goToResultDetail(null);
		Flow.started(result, ResultDetailActivity.class);
		result.onBackPressed();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, Flow.started(result, MainActivity.class).getFlags());
	}

	@Test
	public void ratingPromptComesBackUntilTheUserVotesOrDeclines() {
		Flow.takeTest1();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 leaves the prompt due, so a fresh result screen shows a new dialog.
		shadowOf(prompt).clickOnItem(1);
		AlertDialog again = newResultPrompt();
		assertNotSame(prompt, again);

		shadowOf(again).clickOnItem(0);
		// Item 0 opens the package's store listing from the application context, and
		// newResultPrompt then gets the same dialog back, so no prompt came up.
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.syvefen.coderoute", store.getDataString());
		assertSame(again, newResultPrompt());

		// Clearing the default shared preferences brings the prompt back, so the choice is kept
		// there; item 2 stops it as well.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		AlertDialog last = newResultPrompt();
		assertNotSame(again, last);
		shadowOf(last).clickOnItem(2);
		assertSame(last, newResultPrompt());
	}

	@Test
	public void detailShowsAGreenOrRedButtonPerGroupFivePerRow() {
		// Row 0 holds one button per group, numbered from 1: the good background for groups 1 and
		// 2 and the false one for group 3.
		LinearLayout row = (LinearLayout) ((LinearLayout) detailOf(Flow.takeTest1()).findViewById(R.id.buttonsLayout)).getChildAt(0);
		int[] backgrounds = { R.drawable.goodbutton_bg, R.drawable.goodbutton_bg, R.drawable.falsebutton_bg };
		for (int i = 0; i < 3; i++) {
			TextView button = (TextView) row.getChildAt(i);
			assertEquals(String.valueOf(i + 1), button.getText().toString());
			assertEquals(backgrounds[i], shadowOf(button.getBackground()).getCreatedFromResId());
		}

		// Test 2 has six groups, all left unticked and so all wrong
		ActivityController<QuestionActivity> controller = Flow.startTest(1);
		QuestionActivity question = controller.get();
		// Flow.tick with no ids only idles the main looper, so all six groups stay unticked and
		// score wrong.
		for (int i = 0; i < 6; i++) {
			Flow.tick(question);
			question.nextQuestion(null);
		}
		controller.pause().stop().destroy();
		ResultDetailActivity detail = detailOf(Flow.next(question, ResultActivity.class).get());
		LinearLayout rows = (LinearLayout) detail.findViewById(R.id.buttonsLayout);
		// Six groups at five per row make two rows, the second holding only the button labelled 6.
		assertEquals(2, rows.getChildCount());
		assertEquals(5, ((LinearLayout) rows.getChildAt(0)).getChildCount());
		assertEquals("6", ((TextView) ((LinearLayout) rows.getChildAt(1)).getChildAt(0)).getText().toString());
		assertEquals("0/6", text(detail, R.id.scoreTitle));

		detail.findViewById(R.id.tryOtherTestButton).performClick();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, Flow.started(detail, MainActivity.class).getFlags());
		detail.returnToRootMenu(null);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, Flow.started(detail, HomeActivity.class).getFlags());
	}

	@Test
	public void reviewReopensAGroupReadOnly() {
		ResultDetailActivity detail = detailOf(Flow.takeTest1());
		assertEquals("2/3", text(detail, R.id.scoreTitle));
		// The view with id 2 opens the third group, titled Question 3.
		detail.findViewById(2).performClick();
		ActivityController<QuestionActivity> controller = Flow.next(detail, QuestionActivity.class);
		QuestionActivity review = controller.get();
		assertEquals("Question 3", review.getTitle().toString());
		assertTrue(review.getSupportActionBar().isShowing());
		// Answer 9 stays ticked but disabled; answers 9 and 10 take the two colours checked below,
		// and answer 8 shows a colour other than 9's.
		CheckBox wrong = (CheckBox) review.findViewById(9);
		CheckBox good = (CheckBox) review.findViewById(10);
		assertFalse(wrong.isEnabled());
		assertTrue(wrong.isChecked());
		assertFalse(good.isChecked());
		assertEquals(Color.parseColor("#C62828"), wrong.getCurrentTextColor());
		assertEquals(Color.parseColor("#1B7F2A"), good.getCurrentTextColor());
		assertNotEquals(wrong.getCurrentTextColor(), ((CheckBox) review.findViewById(8)).getCurrentTextColor());
		// The explanation is the last child of the question layout.
		LinearLayout question = (LinearLayout) review.findViewById(R.id.questionLayout);
		assertEquals("Elle descend à 110 km/h par temps de pluie.",
				((TextView) question.getChildAt(question.getChildCount() - 1)).getText().toString());
		// On the last group Prev shows and Next is gone, and the quit button, timer and counter
		// are hidden.
		assertVisible(review, View.VISIBLE, View.GONE);
		for (int id : new int[] { R.id.quitButton, R.id.timerButton, R.id.counterText }) {
			assertEquals(View.GONE, review.findViewById(id).getVisibility());
		}

		// Prev walks back to group 1, where Prev hides, and Next then moves forward to Question 2.
		review.showPrevReadOnlyQuestion(null);
		assertEquals("Question 2", review.getTitle().toString());
		assertVisible(review, View.VISIBLE, View.VISIBLE);
		review.showPrevReadOnlyQuestion(null);
		assertVisible(review, View.GONE, View.VISIBLE);
		review.nextQuestion(null);
		assertEquals("Question 2", review.getTitle().toString());
		assertEquals(3, Flow.played.size());

		// The zoom has no countdown in review
		assertTrue(review.findViewById(R.id.standAloneQuestionImage).performLongClick());
		// The zoom's title, which shows the countdown during a test, is empty here.
		assertEquals("", Flow.next(review, ZoomQuestionActivity.class).get().getTitle().toString());

		// Up is the platform's navigation to the parent that the manifest names (the host does not
		// carry it out), Back finishes
		assertTrue((review.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertEquals(ResultDetailActivity.class.getName(), review.getParentActivityIntent().getComponent().getClassName());
		review.onBackPressed();
		assertTrue(review.isFinishing());
		detail.onBackPressed();
		assertFalse(QuestionSession.currentSession.getQuestionStatus());
		controller.pause().stop().destroy();
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletScreensTakeTheLargerSizes() {
		StartActivity start = Flow.openStart(0);
		// With the xlarge qualifier the buttons are 180 wide, the function bar 80 high and the
		// timer 60 wide.
		assertEquals(180, start.findViewById(R.id.returnButton).getLayoutParams().width);
		start.goToQuestion(null);
		ActivityController<QuestionActivity> controller = Flow.next(start, QuestionActivity.class);
		assertEquals(80, controller.get().findViewById(R.id.functionBar).getHeight());
		assertEquals(60, controller.get().findViewById(R.id.timerButton).getWidth());
		controller.pause().stop().destroy();
		ResultActivity result = Flow.takeTest1();
		assertEquals(180, result.findViewById(R.id.try_other_test_button).getLayoutParams().width);
		assertEquals(180, detailOf(result).findViewById(R.id.tryOtherTestButton).getLayoutParams().width);
	}

	private static ResultDetailActivity detailOf(ResultActivity result) {
		result.goToResultDetail(null);
		return Flow.next(result, ResultDetailActivity.class).get();
	}

	private static AlertDialog newResultPrompt() {
		// If the fresh result screen shows no dialog, the earlier one comes back, which callers
		// check with assertSame.
		Robolectric.buildActivity(ResultActivity.class).setup();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void assertVisible(QuestionActivity review, int prev, int next) {
		assertEquals(prev, review.findViewById(R.id.prevButton).getVisibility());
		assertEquals(next, review.findViewById(R.id.nextButton).getVisibility());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

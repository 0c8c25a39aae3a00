/*
 * Exercises the timed question screen end to end, starting each test through Flow.startTest after
 * Flow.reset has cleared the statics left by earlier tests. The helpers read the screen as a user
 * would: counter gives the "n/total" text and timer gives the seconds on the timer button. Real
 * time has to pass for the countdowns, so several checks poll through Flow.waitUntil, which also
 * runs what the countdown posts to the main thread. Zoom tests pause and stop the question
 * activity by hand before building the zoom, as the platform does when one activity covers
 * another.
 */
package com.syvefen.coderoute;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvefen.coderoute.model.QuestionSession;
import com.syvefen.coderoute.model.Questionnaire;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.simpleframework.xml.core.Persister;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

	@Before
	public void setUp() throws Exception {
		Flow.reset();
	}

	@Test
	public void takingATestShowsEachGroupAndScoresIt() throws Exception {
		ActivityController<QuestionActivity> controller = Flow.startTest(0);
		QuestionActivity question = controller.get();
		assertFalse(question.getSupportActionBar().isShowing());
		assertEquals(320, ((ImageView) question.findViewById(R.id.standAloneQuestionImage)).getDrawable().getIntrinsicWidth());
		// Flow.reset records the asset offset of every sound handed to a MediaPlayer, so the list
		// holds just the first group's sound.
		assertEquals(Arrays.asList(Flow.offsetOf("tests/Test1/q1.mp3")), Flow.played);
		assertEquals("1/3", counter(question));
		// timer gives -1 while the button is still empty, so this waits for the countdown's first
		// value before checking that the clock starts at 30 or more.
		assertTrue(Flow.waitUntil(() -> timer(question) > 0, 2000));
		assertTrue(timer(question) >= 30);

		// The first sound has ended by Next, which releases its player
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Flow.tick(question, 2);
		question.nextQuestion(null);
		// The 600 ms that Flow.reset gives every sound is within the second idled, so the first
		// sound has completed and Next leaves its player in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(Flow.players.get(0)).getState());
		assertEquals("2/3", counter(question));
		assertEquals(Flow.offsetOf("tests/Test1/q2.mp3"), (long) Flow.played.get(1));
		// One row per question, one checkbox per answer
		assertEquals(2, question.getListView().getAdapter().getCount());
		// Answers 3, 5 and 6 together make the second group right; ticking only 3 and 5 scores it
		// wrong.
		Flow.tick(question, 3, 5, 6);
		question.nextQuestion(null);
		// A wrong tick on the last group, once some time has gone
		Flow.tick(question, 9);
		// Waiting for 28 or less makes sure the clock has moved while the last group was open.
		assertTrue(Flow.waitUntil(() -> timer(question) <= 28, 5000));
		question.nextQuestion(null);
		Flow.next(question, ResultActivity.class);
		// The session keys each user answer by its id as a string, so the wrong tick is found
		// under "9".
		assertEquals(2, QuestionSession.currentSession.getScore());
		assertTrue(QuestionSession.currentSession.getUserAnswers().get("9"));
		controller.pause().stop().destroy();

		// The next test starts on its first question with a full clock
		ActivityController<QuestionActivity> again = Flow.startTest(1);
		// Test 2 opens on 1/6 with a full clock, so neither the question index nor the remaining
		// time carries over from test 1.
		assertEquals("1/6", counter(again.get()));
		assertTrue(Flow.waitUntil(() -> timer(again.get()) > 0, 2000));
		assertTrue(timer(again.get()) >= 30);
		again.pause().stop().destroy();
	}

	@Test
	public void aGroupScoresOnlyWhenEveryAnswerMatches() {
		ActivityController<QuestionActivity> controller = Flow.startTest(0);
		QuestionActivity question = controller.get();
		// No tick, so the good answer 2 is missed
		question.nextQuestion(null);
		// Group 1 misses answer 2, group 2 misses answer 6 and group 3 ticks the good answer 10,
		// so only the last group matches and the score is 1.
		Flow.tick(question, 3, 5);
		question.nextQuestion(null);
		Flow.tick(question, 10);
		question.nextQuestion(null);
		assertEquals(1, QuestionSession.currentSession.getScore());
		controller.pause().stop().destroy();
	}

	@Test
	public void quittingAsksFirst() {
		ActivityController<QuestionActivity> controller = Flow.startTest(0);
		QuestionActivity question = controller.get();
		question.nextQuestion(null);
		// Back shows a confirm dialog; its negative button only closes it and starts nothing.
		question.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Êtes-vous sûr de vouloir quitter?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(question).getNextStartedActivity());

		// The quit button shows the same dialog, and its positive button returns to the tests list
		// with CLEAR_TOP; a new run of test 1 then opens on 1/3, so quitting resets the question
		// index.
		question.findViewById(R.id.quitButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, Flow.started(question, MainActivity.class).getFlags());
		controller.pause().stop().destroy();
		ActivityController<QuestionActivity> again = Flow.startTest(0);
		assertEquals("1/3", counter(again.get()));
		again.pause().stop().destroy();
	}

	@Test
	public void zoomCountsDownAndHandsTheTimeBack() throws Exception {
		ActivityController<QuestionActivity> controller = Flow.startTest(0);
		QuestionActivity question = controller.get();
		Flow.waitUntil(() -> timer(question) > 0, 2000);
		// The long click returns true when it starts the zoom.
		assertTrue(question.findViewById(R.id.standAloneQuestionImage).performLongClick());
		controller.pause().stop();
		ActivityController<ZoomQuestionActivity> zoomController = Flow.next(question, ZoomQuestionActivity.class);
		ZoomQuestionActivity zoom = zoomController.get();
		ImageView image = (ImageView) zoom.findViewById(R.id.zoomImageView);
		assertEquals(320, image.getDrawable().getIntrinsicWidth());
		assertTrue(Flow.waitUntil(() -> Integer.parseInt(zoom.getTitle().toString()) < 29, 4000));

		// A drag moves the image, a pinch scales it about the fingers' mid point
		float[] start = values(image);
		// A one-finger drag from (10, 10) to (60, 30) shifts the translation by exactly (50, 20).
		touch(image, MotionEvent.ACTION_DOWN, 10, 10);
		touch(image, MotionEvent.ACTION_MOVE, 60, 30);
		float[] dragged = values(image);
		assertEquals(start[Matrix.MTRANS_X] + 50, dragged[Matrix.MTRANS_X], 0.01);
		assertEquals(start[Matrix.MTRANS_Y] + 20, dragged[Matrix.MTRANS_Y], 0.01);
		touch(image, MotionEvent.ACTION_UP, 60, 30);
		touch(image, MotionEvent.ACTION_DOWN, 100, 100);
		// The second finger's index, 1, is packed into the action. The fingers start 100 apart at
		// x = 100 and x = 200, then move to x = 50 and x = 250, 200 apart, so the scale doubles
		// about the unchanged mid point x = 150.
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		touch(image, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		assertEquals(dragged[Matrix.MSCALE_X] * 2, values(image)[Matrix.MSCALE_X], 0.01);

		// Back on the zoom after a pause, the countdown goes on
		zoomController.pause();
		// Pausing the zoom stores the remaining time in the session, and after resume the title
		// must fall more than one second below it, which shows the countdown went on rather than
		// starting over.
		int paused = QuestionSession.currentSession.getCurrentRemainingTime();
		zoomController.resume();
		assertTrue(Flow.waitUntil(() -> Integer.parseInt(zoom.getTitle().toString()) < paused - 1, 4000));
		zoomController.pause();
		int left = QuestionSession.currentSession.getCurrentRemainingTime();
		assertTrue(left < 29);
		// Restarting the question takes back the time the zoom left in the session, and
		// Flow.played still holding one entry shows the question's sound isn't played again.
		controller.restart().resume();
		// The restored time, or one less if the new countdown has ticked already
		assertEquals(left, timer(question), 1);
		assertEquals(1, Flow.played.size());
		zoomController.stop().destroy();
		controller.pause().stop().destroy();
	}

	@Test
	public void timeOutClosesTheZoomAndMovesOn() throws Exception {
		ActivityController<QuestionActivity> controller = Flow.startTest(0);
		QuestionActivity question = controller.get();
		View image = question.findViewById(R.id.standAloneQuestionImage);
		// Up to 35 s of real time lets a clock of 30 s or more run down to 3 s before the zoom
		// opens; the zoom then has to finish itself when the time runs out.
		assertTrue(Flow.waitUntil(() -> timer(question) <= 3, 35000));
		assertTrue(image.performLongClick());
		controller.pause().stop();
		ActivityController<ZoomQuestionActivity> zoomController = Flow.next(question, ZoomQuestionActivity.class);
		assertTrue(Flow.waitUntil(() -> zoomController.get().isFinishing(), 3000));
		zoomController.pause();
		controller.restart().resume();
		zoomController.stop().destroy();

		// With 2 s or less left, the zoom is refused
		assertTrue(timer(question) <= 2);
		// A refused long click returns false and starts nothing; left alone, the question screen
		// times out and moves to group 2.
		assertFalse(image.performLongClick());
		assertNull(shadowOf(question).getNextStartedActivity());
		assertTrue(Flow.waitUntil(() -> "2/3".equals(counter(question)), 4000));
		controller.pause().stop().destroy();
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void zoomShowsTheImageOnAnUnlistedDensity() {
		ActivityController<QuestionActivity> controller = Flow.startTest(0);
		assertTrue(controller.get().findViewById(R.id.standAloneQuestionImage).performLongClick());
		ActivityController<ZoomQuestionActivity> zoom = Flow.next(controller.get(), ZoomQuestionActivity.class);
		// On xxhdpi the zoom opens at scale 1.
		assertEquals(1, values((ImageView) zoom.get().findViewById(R.id.zoomImageView))[Matrix.MSCALE_X], 0);
		zoom.pause();
		controller.pause().stop().destroy();
	}

	@Test
	public void aTestWithoutItsIndexGoesBackToItsStart() throws Exception {
		// The questionnaire is read from inline XML that has only a name and the path Test3/, and
		// the QuestionActivity built from the start screen's intent is already finishing after
		// create.
		Questionnaire.currentQuestionnaire = new Persister().read(Questionnaire.class,
				"<questionnaire><name>Test 3</name><path>Test3/</path></questionnaire>");
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.goToQuestion(null);
		Intent intent = Flow.started(start, QuestionActivity.class);
		assertTrue(Robolectric.buildActivity(QuestionActivity.class, intent).create().get().isFinishing());
	}

	private static String counter(QuestionActivity question) {
		return ((TextView) question.findViewById(R.id.counterText)).getText().toString();
	}

	private static int timer(QuestionActivity question) {
		String text = ((Button) question.findViewById(R.id.timerButton)).getText().toString();
		// Any number parsed here is the seconds the countdown last wrote to the button.
		return text.isEmpty() ? -1 : Integer.parseInt(text);
	}

	private static float[] values(ImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values;
	}

	/** A touch with one or two fingers, at x0, y0 and x1, y1 */
	private static void touch(View view, int action, float... xy) {
		// Each finger takes two values, x then y, and pointer ids follow that order; the event is
		// dated 0 with precision 1 and zero meta state, buttons, device, edge flags, source and
		// flags.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}

package com.syvefen.coderoute;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.CheckBox;

import com.syvefen.coderoute.model.QuestionSession;
import com.syvefen.coderoute.model.Questionnaire;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Drives the app as a user does, from the launcher, and plays the device's part: the media info of
 * the sounds, and real time for the countdowns.
 */
final class Flow {

	/** Asset offsets of the sounds handed to a MediaPlayer, in order */
	static final List<Long> played = new ArrayList<Long>();

	/** The MediaPlayers made, in order */
	static final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	/** Statics outlive a test: each starts from a fresh app */
	static void reset() throws Exception {
		for (String name : new String[] { "questionIndex", "remainingTime" }) {
			Field field = QuestionActivity.class.getDeclaredField(name);
			field.setAccessible(true);
			field.setInt(null, 0);
		}
		QuestionSession.currentSession = null;
		Questionnaire.currentQuestionnaire = null;
		played.clear();
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			played.add(offset);
			return "asset@" + offset;
		});
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
	}

	/** The intent of the activity that the given one started last, which must be of that type */
	static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Builds the activity that the given one started last */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup();
	}

	/** Home, its tests row, then the given row of the tests list */
	static StartActivity openStart(int row) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(home.getListView()).performItemClick(0);
		MainActivity main = next(home, MainActivity.class).get();
		shadowOf(main.getListView()).performItemClick(row);
		return next(main, StartActivity.class).get();
	}

	static ActivityController<QuestionActivity> startTest(int row) {
		StartActivity start = openStart(row);
		start.goToQuestion(null);
		return next(start, QuestionActivity.class);
	}

	/** Test 1 with its first two groups right and the last one wrong, up to its result */
	static ResultActivity takeTest1() {
		ActivityController<QuestionActivity> controller = startTest(0);
		QuestionActivity question = controller.get();
		tick(question, 2);
		question.nextQuestion(null);
		tick(question, 3, 5, 6);
		question.nextQuestion(null);
		tick(question, 9);
		question.nextQuestion(null);
		controller.pause().stop().destroy();
		return next(question, ResultActivity.class).get();
	}

	/**
	 * Ticks the given answers once the screen is up to date: the rows of the group laid out and
	 * the countdown's posted updates run, as the main thread does between two taps
	 */
	static void tick(Activity question, int... answerIds) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : answerIds) {
			((CheckBox) question.findViewById(id)).setChecked(true);
		}
	}

	/** Lets real time pass, running what the countdown threads post, until the condition holds */
	static boolean waitUntil(BooleanSupplier condition, long maxMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + maxMillis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	static long offsetOf(String asset) throws IOException {
		return RuntimeEnvironment.getApplication().getAssets().openFd(asset).getStartOffset();
	}
}

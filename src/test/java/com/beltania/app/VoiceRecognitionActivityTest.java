/*
 * Drives the main menu's Voice button into VoiceRecognitionActivity and answers its recognizer
 * request with chosen words. say builds the activity from the intent that main started, takes the
 * ACTION_RECOGNIZE_SPEECH request it made, answers with RESULT_OK and the words, and checks that
 * the activity is finishing. The test covers a known name, an unknown name, no words at all, and a
 * device with no recognizer.
 */
package com.beltania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The main menu's fourth button: a spoken name opens the list at its recording. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecognitionActivityTest extends AppTestCase {

	/**
	 * say returns the activity so the caller can check what it started after the result came in.
	 */
	static VoiceRecognitionActivity say(Intent started, String... words) {
		VoiceRecognitionActivity voice = Robolectric.buildActivity(VoiceRecognitionActivity.class, started).setup().get();
		ShadowActivity shadow = shadowOf(voice);
		Intent asked = shadow.getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		shadow.receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(words))));
		assertTrue(voice.isFinishing());
		return voice;
	}

	@Test
	public void spokenNameOpensTheListAtItsRecordingOtherwiseCloses() throws Exception {
		stored("alpha", "2020/03/01");
		stored("beta", "2021/05/02");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clearing drops what the launch itself started, such as the tutorial on a first launch,
		// so the next intent is the one from Voice.
		shadowOf(main).clearNextStartedActivities();
		click(main, "Voice");
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(VoiceRecognitionActivity.class.getName(), started.getComponent().getClassName());

		VoiceRecognitionActivity voice = say(started, "beta");
		assertEquals(MyListActivity.class.getName(), shadowOf(voice).getNextStartedActivity().getComponent().getClassName());
		RecordingManager manager = RecordingManager.getInstance(app);
		// Beta is second by date, hence index 1, and searchActive is expected to be set so the
		// list scrolls there when it resumes.
		assertTrue(manager.searchActive);
		assertEquals(1, manager.selectedIndex);

		voice = say(started, "zeta");
		assertEquals("Wrong Word: Cannot find audio", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(voice).getNextStartedActivity());
		// An empty word list must close the activity without starting anything.
		voice = say(started);
		assertNull(shadowOf(voice).getNextStartedActivity());

		// With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
		// activity resolves, so the recognizer request fails and the catch in onCreate runs.
		shadowOf(app).checkActivities(true);
		voice = Robolectric.buildActivity(VoiceRecognitionActivity.class, started).setup().get();
		assertEquals("Opps! Your device doesn't support Speech to Text", ShadowToast.getTextOfLatestToast());
		assertTrue(voice.isFinishing());
	}
}

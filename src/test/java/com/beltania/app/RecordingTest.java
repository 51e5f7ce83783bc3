package com.beltania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Recording a take by holding the button, and saving it. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest extends AppTestCase {

	static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
		idle();
	}

	@Test
	public void holdKeepsOnlyTakesOverOneSecond() throws Exception {
		AudioRecordingActivity activity = Robolectric.buildActivity(AudioRecordingActivity.class).setup().get();
		View button = activity.findViewById(R.id.btnRecordAudio);
		touch(button, MotionEvent.ACTION_DOWN);
		touch(button, MotionEvent.ACTION_UP);
		assertEquals(activity.getString(R.string.info_tooshort), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		touch(button, MotionEvent.ACTION_DOWN);
		MediaRecorder recorder = activity.recorder;
		shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		assertEquals(activity.getString(R.string.max_duration), ShadowToast.getTextOfLatestToast());
		shadowOf(recorder).getErrorListener().onError(recorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
		assertEquals("Recorder ERROR", ShadowToast.getTextOfLatestToast());
		writeAudio(activity.outputFile);
		Thread.sleep(1100);
		touch(button, MotionEvent.ACTION_UP);
		assertTrue(new File(app.getFilesDir(), "temp2.3gp").exists());
		assertEquals(AudioSaveActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void saveStoresTheTakeUnderItsSpokenName() throws Exception {
		RecordingManager manager = RecordingManager.getInstance(app);
		manager.createTempFile();
		writeAudio(manager.getSecondTempFile());
		AudioSaveActivity save = Robolectric.buildActivity(AudioSaveActivity.class).setup().get();

		click(save, "Play");
		PlayerDialogFragment preview = (PlayerDialogFragment) save.getSupportFragmentManager().findFragmentByTag("Dialog");
		assertTrue(preview.mediaPlayer.isPlaying());

		click(save, "Voice");
		Intent asked = shadowOf(save).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		shadowOf(save).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("apple"))));
		((TextView) save.findViewById(R.id.save_note)).setText("a fruit");
		click(save, "Save");
		assertTrue(save.isFinishing());

		Recording saved = (Recording) manager.recordings.get(0);
		assertEquals("apple", saved.name);
		assertTrue(new File(app.getFilesDir(), saved.dateId + ".3gp").exists());
		assertFalse(manager.getSecondTempFile().exists());
		Recording row = (Recording) new DatabaseHelper(app).getAllRecordings().get(0);
		assertEquals(saved.dateId, row.dateId);
		assertEquals("apple", row.name);
		assertEquals("a fruit", row.note);
	}
}

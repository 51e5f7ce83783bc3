/*
 * Tests recording a take by holding the button in AudioRecordingActivity and saving it in
 * AudioSaveActivity under a name from the speech recognizer. A kept take is expected to be left as
 * temp2.3gp in the files directory, and saving turns it into a file named after its dateId.
 * Robolectric's recorder writes nothing, so each test writes a few bytes where the take would be.
 * Other tests check that preview players are released and that a failed external copy leaves
 * nothing saved.
 */
package com.beltania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Recording a take by holding the button, and saving it. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest extends AppTestCase {

	/**
	 * The touch lands at (10, 10) inside the button, and idle() runs any work posted by the touch.
	 */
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
		// The short take's recorder is held so the next press can be checked to have released it.
		MediaRecorder shortTake = activity.recorder;

		touch(button, MotionEvent.ACTION_DOWN);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(shortTake).getState());
		MediaRecorder recorder = activity.recorder;
		// The listeners are called directly through the shadow; each must show its toast without
		// ending the take, which still finishes at the later ACTION_UP.
		shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		assertEquals(activity.getString(R.string.max_duration), ShadowToast.getTextOfLatestToast());
		shadowOf(recorder).getErrorListener().onError(recorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
		assertEquals("Recorder ERROR", ShadowToast.getTextOfLatestToast());
		writeAudio(activity.outputFile);
		// A real 1100 ms sleep puts the hold just past the one-second minimum, so this take is
		// kept.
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

		// Voice both asks the recognizer for a result and, as
		// previewPlayersAreReleasedWhenReplacedOrDone shows, starts a preview player.
		click(save, "Voice");
		Intent asked = shadowOf(save).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		((TextView) save.findViewById(R.id.save_name)).setText("pear");
		// A result with no EXTRA_RESULTS must leave the typed name unchanged.
		shadowOf(save).receiveResult(asked, Activity.RESULT_OK, new Intent());
		assertEquals("pear", ((TextView) save.findViewById(R.id.save_name)).getText().toString());
		// The first recognized word replaces the name.
		shadowOf(save).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("apple"))));
		((TextView) save.findViewById(R.id.save_note)).setText("a fruit");
		click(save, "Save");
		assertTrue(save.isFinishing());

		Recording saved = (Recording) manager.recordings.get(0);
		assertEquals("apple", saved.name);
		assertTrue(new File(app.getFilesDir(), saved.dateId + ".3gp").exists());
		// The take must now exist under its dateId and the temp file must be gone, so a saved take
		// leaves no temp file behind.
		assertFalse(manager.getSecondTempFile().exists());
		Recording row = (Recording) new DatabaseHelper(app).getAllRecordings().get(0);
		assertEquals(saved.dateId, row.dateId);
		assertEquals("apple", row.name);
		assertEquals("a fruit", row.note);
	}

	/**
	 * previewPlayer is private, so it is read by reflection.
	 */
	static MediaPlayer preview(AudioSaveActivity save) throws Exception {
		Field player = AudioSaveActivity.class.getDeclaredField("previewPlayer");
		player.setAccessible(true);
		return (MediaPlayer) player.get(save);
	}

	@Test
	public void previewPlayersAreReleasedWhenReplacedOrDone() throws Exception {
		RecordingManager.getInstance(app).createTempFile();
		writeAudio(RecordingManager.getInstance(app).getSecondTempFile());
		AudioSaveActivity save = Robolectric.buildActivity(AudioSaveActivity.class).setup().get();
		click(save, "Voice");
		MediaPlayer first = preview(save);
		assertTrue(first.isPlaying());
		click(save, "Voice");
		// A second Voice click must release the first preview player before a new one is used.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

		MediaPlayer second = preview(save);
		// Six seconds runs past the 5000 ms track, after which the second preview must be released
		// without any click.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
	}

	@Test
	public void saveStaysOpenWhenTheExternalCopyFails() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RecordingManager manager = RecordingManager.getInstance(app);
		File external = manager.getExternalFolder();
		// Deleting the folder and writing a file at its path leaves a plain file where a directory
		// is expected, so the copy made during saving fails.
		assertTrue(external.delete());
		writeAudio(external);
		manager.createTempFile();
		writeAudio(manager.getSecondTempFile());
		AudioSaveActivity save = Robolectric.buildActivity(AudioSaveActivity.class).setup().get();
		((TextView) save.findViewById(R.id.save_name)).setText("apple");
		click(save, "Save");
		assertEquals("Error Saving current track", ShadowToast.getTextOfLatestToast());
		assertFalse(save.isFinishing());
		// After the failure nothing is expected in memory or in the database, so a save either
		// completes fully or adds nothing.
		assertEquals(0, manager.recordings.size());
		assertEquals(0, new DatabaseHelper(app).getAllRecordings().size());
	}
}

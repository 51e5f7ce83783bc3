package com.beltania.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

/**
 * Gives each test a fresh RecordingManager and a MediaPlayer that knows every file's length, and
 * clicks views by their text as a user would.
 */
public abstract class AppTestCase {

	Application app;

	@Before
	public void setUpApp() throws Exception {
		Field instance = RecordingManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	/** A recording as an earlier run left it: its file and its database row, dated yyyy/MM/dd. */
	long stored(String name, String date) throws Exception {
		Recording recording = new Recording();
		recording.dateId = new SimpleDateFormat("yyyy/MM/dd").parse(date).getTime();
		recording.name = name;
		recording.note = "about " + name;
		writeAudio(new File(app.getFilesDir(), recording.dateId + ".3gp"));
		DatabaseHelper database = new DatabaseHelper(app);
		database.insertRecording(recording);
		database.close();
		return recording.dateId;
	}

	/** A few bytes where a microphone would have written. */
	static void writeAudio(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] {1, 2, 3, 4});
		out.close();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View findByText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findByText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Touches a seek bar that shows the given progress, as a drag would leave it. */
	static void seek(SeekBar seekBar, int progress) {
		seekBar.setProgress(progress);
		seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle();
	}

	static void click(Activity activity, String text) {
		View view = findByText(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, view);
		view.performClick();
		idle();
	}
}

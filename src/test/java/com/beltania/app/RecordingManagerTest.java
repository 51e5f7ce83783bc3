/*
 * Tests RecordingManager on its own: which recordings come back after the singleton is reset, how
 * external copies are kept, what findIndexAtTime returns, how insertRecording and removeByTime
 * keep the active-list indices, and how durations are formatted. save follows the same steps as
 * the recording and save screens: create the temp files, put bytes in the second one, then
 * saveRecording.
 */
package com.beltania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** What outlives a restart, and the list rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RecordingManagerTest extends AppTestCase {

	static Recording save(RecordingManager manager, String name) throws Exception {
		Thread.sleep(5); // a new dateId for each take
		manager.createTempFile();
		writeAudio(manager.getSecondTempFile());
		manager.saveRecording(name, "about " + name);
		// The newest take is expected last, because the list is ordered by dateId.
		return (Recording) manager.recordings.get(manager.recordings.size() - 1);
	}

	/**
	 * These recordings carry only a dateId, which is enough for the list-rule tests that need no
	 * files or database rows.
	 */
	static List<Recording> dated(long... dateIds) {
		List<Recording> list = new ArrayList<Recording>();
		for (long dateId : dateIds) {
			Recording recording = new Recording();
			recording.dateId = dateId;
			list.add(recording);
		}
		return list;
	}

	@Test
	public void recordingsOutliveARestartUnlessTheirFileIsGone() throws Exception {
		RecordingManager manager = RecordingManager.getInstance(app);
		save(manager, "alpha");
		Recording beta = save(manager, "beta");
		save(manager, "gamma");
		new File(app.getFilesDir(), beta.fileName).delete();

		// Resetting the singleton makes getInstance load again from the database and files, and
		// clearing the log makes the first EasyTracker entry come from that load.
		setUpApp();
		ShadowLog.clear();
		List recordings = RecordingManager.getInstance(app).recordings;
		// Beta's file was deleted, so only alpha and gamma are expected to come back.
		assertEquals(2, recordings.size());
		assertEquals("alpha", ((Recording) recordings.get(0)).name);
		assertEquals("about gamma", ((Recording) recordings.get(1)).note);
		assertTrue(ShadowLog.getLogsForTag("EasyTracker").get(0).msg.contains("LoadTime"));
	}

	@Test
	public void externalTakesAreCopiedAndKeptWhileStorageIsAway() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RecordingManager manager = RecordingManager.getInstance(app);
		Recording recording = save(manager, "alpha");
		// With storage mounted, saving marks the recording as external (1) and writes a copy into
		// getExternalFolder, which the next line deletes.
		assertEquals(1, recording.external);
		assertTrue(new File(manager.getExternalFolder(), recording.fileName).delete());
		assertTrue(manager.getSecondTempFile().exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		setUpApp();
		// With storage removed, the recording is expected to stay even though its external copy is
		// gone.
		assertEquals(1, RecordingManager.getInstance(app).recordings.size());
	}

	@Test
	public void findIndexAtTimeGivesTheFirstPlaceNotBefore() {
		RecordingManager manager = RecordingManager.getInstance(app);
		assertEquals(0, manager.findIndexAtTime(20));
		// With 10, 20, 30: 20 matches index 1, 25 gives 2, 5 gives 0, and 35 gives 3, one past the
		// end.
		manager.recordings = dated(10, 20, 30);
		assertEquals(1, manager.findIndexAtTime(20));
		assertEquals(2, manager.findIndexAtTime(25));
		assertEquals(0, manager.findIndexAtTime(5));
		assertEquals(3, manager.findIndexAtTime(35));
	}

	@Test
	public void insertAndRemoveKeepTheActiveRecording() {
		RecordingManager manager = RecordingManager.getInstance(app);
		manager.recordings = dated(10, 20, 30, 40, 50, 60, 70, 80, 90);
		manager.loadPreferences();
		// The active index counts from the start index: start 5 is 60 and active 3 is 90, at index
		// 8.
		manager.setStartIndex(5);
		manager.setActiveIndex(3);
		// 15 lands before the start, so the start moves to 6 (still 60) and active 3 still points
		// at 90.
		manager.insertRecording(dated(15).get(0));
		assertEquals(6, manager.activeListStartIndex);
		assertEquals(3, manager.activeListIndex);
		// 75 lands between 60 and 90, so active grows to 4 to keep pointing at 90; removing both
		// brings back 5 and 3.
		manager.insertRecording(dated(75).get(0));
		assertEquals(4, manager.activeListIndex);

		manager.removeByTime(15);
		manager.removeByTime(75);
		assertEquals(5, manager.activeListStartIndex);
		assertEquals(3, manager.activeListIndex);
	}

	@Test
	public void formatDurationShowsMinutesAndSeconds() {
		RecordingManager manager = RecordingManager.getInstance(app);
		// 125000 ms is 2 minutes 5 seconds; a negative duration gives "INV".
		assertEquals("02:05", manager.formatDuration(125000));
		assertEquals("INV", manager.formatDuration(-1));
	}
}

/*
 * Robolectric tests for the library list, the player dialog it opens, InfoActivity and
 * GotoActivity. Each test first stores recordings with AppTestCase.stored, which writes a file and
 * a database row for each, and only then builds a screen. Clicks go through performClick followed
 * by idle(), which drains the main looper so that posted work, such as a dialog fragment being
 * shown, has run before the assertions. The helpers find rows, row fields and the player dialog,
 * and the player helper returning null is how a test sees that the dialog closed.
 */
package com.beltania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The library list, its player dialog, the info screen and Goto. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends AppTestCase {

	/**
	 * getChildAt counts laid-out children, so a position matches the list position only while the
	 * list sits at its top, as it does with these few rows.
	 */
	static View row(MyListActivity list, int position) {
		return ((ListView) list.findViewById(R.id.listall)).getChildAt(position);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Looks the fragment up by its "Dialog" tag, so this returns null once the dialog has been
	 * dismissed and removed.
	 */
	static PlayerDialogFragment player(MyListActivity list) {
		return (PlayerDialogFragment) list.getSupportFragmentManager().findFragmentByTag("Dialog");
	}

	@Test
	public void listShowsOldestFirstAndRowsPlayOrOpenInfo() throws Exception {
		// Beta is stored before alpha, so expecting alpha in row 0 shows that the list is ordered
		// by date, not by insertion.
		long beta = stored("beta", "2021/05/02");
		long alpha = stored("alpha", "2020/03/01");
		MyListActivity list = Robolectric.buildActivity(MyListActivity.class).setup().get();
		assertEquals("alpha", text(row(list, 0), R.id.word));
		assertEquals("2020/03/01", text(row(list, 0), R.id.date));
		assertEquals("beta", text(row(list, 1), R.id.word));

		// Showing the dialog fragment is committed later on the main looper, which is why idle()
		// runs before the check.
		row(list, 1).performClick();
		idle();
		assertTrue(player(list).getDialog().isShowing());

		// The file goes after the list has loaded, so the row is still shown and clicking it must
		// end in the toast.
		new File(app.getFilesDir(), alpha + ".3gp").delete();
		row(list, 0).performClick();
		assertEquals("Cannot find the file.", ShadowToast.getTextOfLatestToast());

		// The info button inside a row is expected to set the manager's selected recording to that
		// row's recording before InfoActivity starts.
		row(list, 1).findViewById(R.id.infobutton).performClick();
		assertEquals(InfoActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals(beta, RecordingManager.getInstance(app).selected.dateId);
		click(list, "Goto");
		assertEquals(GotoActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void playerDialogPausesSeeksAndClosesOnBackAndAtTheEnd() throws Exception {
		stored("alpha", "2020/03/01");
		MyListActivity list = Robolectric.buildActivity(MyListActivity.class).setup().get();
		row(list, 0).performClick();
		idle();
		PlayerDialogFragment player = player(list);
		View dialog = player.getDialog().getWindow().getDecorView();
		// Clicking a row is expected to start playback at once, with no separate play step.
		assertTrue(player.mediaPlayer.isPlaying());
		// The same stop button both pauses and resumes.
		dialog.findViewById(R.id.stop).performClick();
		assertFalse(player.mediaPlayer.isPlaying());
		dialog.findViewById(R.id.stop).performClick();
		assertTrue(player.mediaPlayer.isPlaying());

		// The position is expected to equal the progress, so the seek bar counts milliseconds.
		seek((SeekBar) dialog.findViewById(R.id.seekBar1), 2000);
		assertEquals(2000, player.mediaPlayer.getCurrentPosition());

		// The player is held here because the fragment goes away on Back, and END state means the
		// player was released.
		MediaPlayer played = player.mediaPlayer;
		dialog.findViewById(R.id.back).performClick();
		idle();
		assertNull(player(list));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());

		row(list, 0).performClick();
		idle();
		// AppTestCase gives every file a 5000 ms duration, so six seconds on the looper passes the
		// end, and the dialog is expected to close by itself.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertNull(player(list));
	}

	@Test
	public void infoSavesEditsOnBackAndDeletesAfterConfirm() throws Exception {
		stored("alpha", "2020/03/01");
		stored("beta", "2021/05/02");
		RecordingManager manager = RecordingManager.getInstance(app);
		// InfoActivity shows the manager's selected recording; index 1 is beta because the list is
		// in date order.
		manager.selected = (Recording) manager.recordings.get(1);
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		click(info, "Back");
		assertTrue(info.isFinishing());
		// Leaving without any edit is expected to leave pending false.
		assertFalse(manager.pending);

		info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("about beta", ((TextView) info.findViewById(R.id.editnote)).getText().toString());
		assertEquals("2021/05/02", ((TextView) info.findViewById(R.id.editdate)).getText().toString());
		// "00:05" is the 5000 ms duration from AppTestCase, shown as minutes and seconds.
		assertEquals("00:05", ((TextView) info.findViewById(R.id.editlength)).getText().toString());
		((TextView) info.findViewById(R.id.editname)).setText("bravo");
		click(info, "Back");
		assertTrue(info.isFinishing());
		// A new DatabaseHelper reads the row back, so the renamed name must have reached the
		// database and not only memory.
		assertEquals("bravo", ((Recording) new DatabaseHelper(app).getAllRecordings().get(1)).name);

		info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		click(info, "Delete");
		// Delete only asks for confirmation; the removal happens on the dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(info.isFinishing());
		assertEquals(1, manager.recordings.size());
		// Both the in-memory list and the database must lose the row, leaving alpha alone.
		assertEquals(1, new DatabaseHelper(app).getAllRecordings().size());
		assertEquals("alpha", ((Recording) manager.recordings.get(0)).name);
	}

	@Test
	public void gotoByWordSelectsAndTheListScrollsThere() throws Exception {
		stored("alpha", "2020/03/01");
		stored("beta", "2021/05/02");
		stored("gamma", "2022/07/03");
		ActivityController<MyListActivity> controller = Robolectric.buildActivity(MyListActivity.class).setup();
		GotoActivity search = Robolectric.buildActivity(GotoActivity.class).setup().get();
		// Clicking the toggle labelled "By date" switches to the word field, as
		// PlaylistTest.setupReopensInTheStoredWordMode also shows.
		click(search, "By date");
		click(search, "Search");
		assertEquals("Word cannot be empty", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());

		((TextView) search.findViewById(R.id.word_to_search)).setText("gamma");
		click(search, "Search");
		assertTrue(search.isFinishing());
		// Pausing and resuming reruns the list's onResume, which scrolls to the selection, and
		// idle() lets the posted selection run; gamma is third by date, so position 2.
		controller.pause().resume();
		idle();
		assertEquals(2, ((ListView) controller.get().findViewById(R.id.listall)).getSelectedItemPosition());
	}

	@Test
	public void gotoByDateStaysOpenWithoutAudioAndTakesTheDialogsDate() throws Exception {
		stored("alpha", "2020/03/01");
		stored("beta", "2021/05/02");
		GotoActivity search = Robolectric.buildActivity(GotoActivity.class).setup().get();
		TextView input = (TextView) search.findViewById(R.id.input);
		// 2022/01/01 comes after both stored dates, so nothing is found and the screen stays open.
		input.setText("2022/01/01");
		click(search, "Search");
		assertEquals("Wrong Date: Cannot find audio", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
		input.setText("not a date");
		click(search, "Search");
		assertEquals("Invalid Date Format", ShadowToast.getTextOfLatestToast());

		input.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so 0 is January; the field then shows "2021/1/1"
		// without padding, and the search is expected to parse it.
		picker.updateDate(2021, 0, 1);
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2021/1/1", input.getText().toString());
		click(search, "Search");
		assertTrue(search.isFinishing());
		RecordingManager manager = RecordingManager.getInstance(app);
		// 2021/1/1 falls between alpha (2020/03/01) and beta (2021/05/02), so the first recording
		// not before it is beta, at index 1.
		assertEquals(1, manager.selectedIndex);
		assertSame(manager.recordings.get(1), manager.recordings.get(manager.selectedIndex));
	}
}

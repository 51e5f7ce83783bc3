/*
 * Tests for the playlist player AudioNewPlayActivity and its setup screen AddPlaylistActivity,
 * over three recordings dated 2020, 2021 and 2022. The player tests read the track name in the
 * head view and use menu items by index: 0 loops, 1 toggles shuffle and 2 stops. The setup tests
 * apply a choice and then call setUpApp again, which drops the RecordingManager singleton. A later
 * screen can then get the choice only from what Apply stored.
 */
package com.beltania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The playlist player and its setup screen. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest extends AppTestCase {

	@Before
	public void storeThree() throws Exception {
		stored("alpha", "2020/03/01");
		stored("beta", "2021/05/02");
		stored("gamma", "2022/07/03");
	}

	static String head(AudioNewPlayActivity player) {
		return ((TextView) player.findViewById(R.id.head)).getText().toString();
	}

	static void enter(AddPlaylistActivity setup, int id, String text) {
		((TextView) setup.findViewById(id)).setText(text);
	}

	@Test
	public void playerWrapsAroundMovesOnAtTheEndAndObeysTheMenu() {
		AudioNewPlayActivity player = Robolectric.buildActivity(AudioNewPlayActivity.class).setup().get();
		assertEquals("Selected  3  Tracks", ShadowToast.getTextOfLatestToast());
		assertEquals("alpha", head(player));
		// After this toast the test expects Back and Next to step in date order, with Back from
		// alpha wrapping to gamma.
		shadowOf(player).clickMenuItem(1);
		assertEquals("Shuffle Off", ShadowToast.getTextOfLatestToast());
		click(player, "Back");
		assertEquals("gamma", head(player));
		click(player, "Next");
		assertEquals("alpha", head(player));

		click(player, "Play/Pause");
		assertTrue(player.mediaPlayer.isPlaying());
		// Seeking to 3000 ms of a 5000 ms track and then advancing 2500 ms passes the end by 500
		// ms, so completion fires and the player is expected to move to beta and keep playing.
		seek((SeekBar) player.findViewById(R.id.seekbar), 3000);
		assertEquals(3000, player.mediaPlayer.getCurrentPosition());
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		assertEquals("beta", head(player));
		assertTrue(player.mediaPlayer.isPlaying());

		shadowOf(player).clickMenuItem(0);
		assertTrue(player.mediaPlayer.isLooping());
		// Stopping is expected to rewind to 0 and release the wake lock; Play/Pause must then
		// start again from that stopped state.
		shadowOf(player).clickMenuItem(2);
		idle();
		assertFalse(player.mediaPlayer.isPlaying());
		assertEquals(0, player.mediaPlayer.getCurrentPosition());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		click(player, "Play/Pause");
		assertTrue(player.mediaPlayer.isPlaying());

		click(player, "Info");
		assertEquals(InfoActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		click(player, "Add");
		assertEquals(AddPlaylistActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuNeedsNoLoadedTrackAndDestroyReleasesThePlayer() {
		RecordingManager manager = RecordingManager.getInstance(app);
		// recordings.get(0) is alpha, the first track the player loads, so its missing file is met
		// at start.
		new File(app.getFilesDir(), ((Recording) manager.recordings.get(0)).fileName).delete();
		ActivityController<AudioNewPlayActivity> controller = Robolectric.buildActivity(AudioNewPlayActivity.class).setup();
		AudioNewPlayActivity player = controller.get();
		assertTrue(ShadowToast.showedToast("File does not exist"));
		// clickMenuItem returns true only when the item was handled, so looping and stopping must
		// work with no loaded track.
		assertTrue(shadowOf(player).clickMenuItem(0));
		assertTrue(shadowOf(player).clickMenuItem(2));

		click(player, "Next");
		click(player, "Play/Pause");
		MediaPlayer playing = player.mediaPlayer;
		assertTrue(playing.isPlaying());
		// The reference held above shows that destroy released the player, and the wake lock must
		// be released with it.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void setupStoresTheDateWindowThePlayerUses() throws Exception {
		AddPlaylistActivity setup = Robolectric.buildActivity(AddPlaylistActivity.class).setup().get();
		// A group size of 0 is refused.
		enter(setup, R.id.groupwords, "0");
		click(setup, "Apply");
		assertEquals("Invalid range", ShadowToast.getTextOfLatestToast());
		enter(setup, R.id.groupwords, "2");
		enter(setup, R.id.startfield, "2023/01/01");
		click(setup, "Apply");
		assertEquals("Wrong Date: Cannot find audio", ShadowToast.getTextOfLatestToast());
		assertFalse(setup.isFinishing());
		// 2021/01/01 falls before beta, so the window starts at beta and holds two tracks, beta
		// and gamma.
		enter(setup, R.id.startfield, "2021/01/01");
		click(setup, "Apply");
		assertTrue(setup.isFinishing());

		// With the singleton dropped, the player below can only learn the window from what Apply
		// stored.
		setUpApp();
		AudioNewPlayActivity player = Robolectric.buildActivity(AudioNewPlayActivity.class).setup().get();
		assertEquals("Selected  2  Tracks", ShadowToast.getTextOfLatestToast());
		assertEquals("beta", head(player));
		click(player, "Next");
		assertEquals("gamma", head(player));
		click(player, "Next");
		// Next from gamma, the last track of the two-track window, wraps to beta instead of going
		// on to older or newer recordings.
		assertEquals("beta", head(player));
	}

	@Test
	public void setupReopensInTheStoredWordMode() throws Exception {
		AddPlaylistActivity setup = Robolectric.buildActivity(AddPlaylistActivity.class).setup().get();
		click(setup, "By date");
		enter(setup, R.id.word_to_search, "beta");
		enter(setup, R.id.groupwords, "2");
		click(setup, "Apply");
		assertTrue(setup.isFinishing());

		setUpApp();
		setup = Robolectric.buildActivity(AddPlaylistActivity.class).setup().get();
		// After a reset, the setup screen is expected to reopen in word mode, with the word field
		// shown, the date field hidden, the word kept and the toggle checked.
		assertEquals(View.VISIBLE, setup.findViewById(R.id.word_to_search).getVisibility());
		assertEquals(View.INVISIBLE, setup.findViewById(R.id.startfield).getVisibility());
		assertEquals("beta", ((TextView) setup.findViewById(R.id.word_to_search)).getText().toString());
		assertTrue(((ToggleButton) setup.findViewById(R.id.add_playlist_pickmethod)).isChecked());
	}
}

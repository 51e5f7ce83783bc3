/*
 * Dialog that plays the file stored in the manager's audioFile and shows its position on a seek
 * bar. The user can pause, resume, seek or close. The player is created and started in
 * onCreateView. A ProgressRunnable, posted through the handler every 100 ms, moves the seek bar
 * while playback runs and stops rescheduling once playback pauses. When playback completes the
 * dialog dismisses itself, and onDismiss cancels pending updates and releases the player.
 */
package com.beltania.app;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays the file in appState.audioFile with a play/pause button and a seek bar.
 */
public class PlayerDialogFragment extends android.support.v4.app.DialogFragment 
	implements MediaPlayer.OnCompletionListener {

	private RecordingManager appState;
	private File audioFile;
	private Button stopButton;
	private SeekBar seekBar;

	MediaPlayer mediaPlayer = null;
	private Runnable progressRunnable = null;
	private Handler handler = new Handler();
	/**
	 * Highest position shown on the seek bar so far; updateProgress moves the bar only past it,
	 * and a seek touch resets it to the touched position.
	 */
	int lastPosition = 0;

	/**
	 * Called once from onCreateView and on resume, then by ProgressRunnable. When the player is
	 * not playing it clears the runnable, so playback that starts again needs a fresh call to
	 * restart the updates.
	 */
	public void updateProgress() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			int pos = mediaPlayer.getCurrentPosition();
			// Readings at or below the last shown position are ignored, so the bar never steps
			// back: a reading of 4900 after 5000 leaves it at 5000.
			if (pos > lastPosition) {
				lastPosition = pos;
				seekBar.setProgress(pos);
			}

			// re-schedule running (if still playing)
			if (progressRunnable == null)
				progressRunnable = new ProgressRunnable (this);

			// Reschedules the same runnable 100 ms later while playback continues.
			handler.postDelayed(progressRunnable, 100);
		} else
			progressRunnable = null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	/**
	 * Needs the player made in onCreateView; the button image is switched to match the new playing
	 * state.
	 */
	public void togglePlayback() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			stopButton.setBackgroundResource(R.drawable.listen_play);
		} else {
			mediaPlayer.start();
			stopButton.setBackgroundResource(R.drawable.listen_stopbutton);

			// Resume the progressRunnable (this will do nothing if it is
			// already running)
			updateProgress();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_listen, container, false);

		// Removes the dialog window's title bar; onCreate also applies a no-title style.
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		appState = RecordingManager.getInstance(this.getActivity());
		audioFile = appState.audioFile; // Select the file that already
										// calculated
		if (audioFile != null && audioFile.exists()) {

			// The player is built only while this fragment has none, so it is created once per
			// fragment instance.
			if (mediaPlayer == null)
				try { // If it is a new file, initialize the mediaplayer
					mediaPlayer = new MediaPlayer();
					FileInputStream input = new FileInputStream(audioFile);
					// The player is given the stream's file descriptor and the stream is closed
					// straight after, before prepare.
					mediaPlayer.setDataSource(input.getFD());
					input.close();
					mediaPlayer.prepare();
					mediaPlayer.start();

					lastPosition = 0;
					mediaPlayer.setOnCompletionListener(this);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this.getActivity(),
							"Error Loading current track",
							Toast.LENGTH_LONG).show();
					// If loading fails the dialog closes and the view is returned with no buttons
					// wired.
					this.dismiss(); // end dialog
					return v;
				}

			stopButton = (Button) v.findViewById(R.id.stop);

			stopButton.setOnClickListener(new StopClickListener(this));
			Button button = (Button) v.findViewById(R.id.back);

			button.setOnClickListener (new BackClickListener(this));
		
			seekBar = (SeekBar) v.findViewById(R.id.seekBar1);
			// The bar's maximum is 0.9 times the track length in milliseconds: a 10000 ms track
			// gives a maximum of 9000.
			seekBar.setMax((int) (mediaPlayer.getDuration() * 0.9));

			seekBar.setOnTouchListener(new PlayerSeekTouchListener(this));

			updateProgress(); // start the progress updates
		} else {
			Toast.makeText(this.getActivity(), "State Error", Toast.LENGTH_LONG)
					.show();
			this.dismiss(); // end dialog
		}
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(STYLE_NO_TITLE, R.style.Listen_Dialog_Style);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The bar is filled to the full duration before the player stops and the dialog closes.
		seekBar.setProgress(mp.getDuration());
		mp.stop();
		this.dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Stop the progress updater
		if (progressRunnable != null) {
			handler.removeCallbacks(progressRunnable);
			progressRunnable = null;
		}
		// No player was made when the file was missing.
		if (mediaPlayer != null) {
			// The player is stopped only if playing, then released and set to null.
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		super.onDismiss(dialog);
	}

}

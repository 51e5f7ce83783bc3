/*
 * Records from the microphone while the speak button is held. A press creates a temporary output
 * file and a new MediaRecorder writing AAC in 3GPP at 160 kbps, then starts it. A release stops
 * it, and if the take lasted at least one second the file is moved to the store's second temp file
 * and the save screen opens. The recording flag, the recorder, the output file and the start time
 * all live on the activity and are shared between the two events.
 */
package com.beltania.app;

import android.media.MediaRecorder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.Date;

class RecordButtonTouchListener implements android.view.View.OnTouchListener {

	final AudioRecordingActivity activity;
	
	RecordButtonTouchListener(AudioRecordingActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			Log.d("RecordingActivity", "ACTION_DOWN");

			// Set before prepare so that the matching ACTION_UP acts on this take; it is reset to
			// false if starting fails.
			activity.recording = true;
			v.setBackgroundResource(R.drawable.recording_speakbuttononclick);
			v.invalidate();

			activity.outputFile = activity.playlistStore.createTempFile();
			// The last take's recorder, kept after a take too short to save, is let go first.
			if (activity.recorder != null)
				activity.recorder.release();
			activity.recorder = new MediaRecorder();
			activity.recorder.setOnErrorListener(activity);
			activity.recorder.setOnInfoListener(activity);
			// MediaRecorder setters must come in this order: source, then output format, then
			// output file and encoder, all before prepare.
			activity.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			activity.recorder
					.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			activity.recorder.setOutputFile(activity.outputFile.getAbsolutePath());
			activity.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			activity.recorder.setAudioEncodingBitRate(160 * 1024); // 160 kbps
						
			// Start time taken just before prepare; the one-second check on release measures from
			// here.
			activity.recordStartTime = (new Date()).getTime();

			try {
				activity.recorder.prepare();
				activity.recorder.start();
			} catch (Exception e) {
				// On failure the recorder is dropped and recording cleared, so the matching
				// ACTION_UP does nothing.
				activity.recording = false;
				activity.recorder.release();
				activity.recorder = null;
				Log.e(this.getClass().getSimpleName(),
						"Exception in preparing recorder", e);
				Toast.makeText(activity.getBaseContext(), e.getMessage(),
						Toast.LENGTH_LONG).show();
			}

			Log.d("RecordingActivity", "ACTION_DOWN Done");
			break;
		}

		case MotionEvent.ACTION_UP: {
			Log.d("RecordingActivity", "ACTION_UP");
			if (activity.recording == true) {
				activity.recording = false;
				v.setBackgroundResource(R.drawable.recording_speakbuttonclickable);
				v.invalidate();

				Button speakButton = (Button) v;
				speakButton.setText("");

				// stop throws when no valid audio was captured, as with very short takes. The take
				// is then dropped with the too-short message, and the recorder is released on the
				// next press.
				try {
					activity.recorder.stop();
				} catch (Exception e) {
					Log.w(this.getClass().getSimpleName(),
							"Exception in stopping recorder", e);
					Toast.makeText(activity.getBaseContext(),
							activity.getString(R.string.info_tooshort),
							Toast.LENGTH_LONG).show();
					break;
				}

				// reset returns the recorder to its idle state, and the next press releases it
				// before building a new one.
				activity.recorder.reset();
				long now = (new Date()).getTime();

				// recordings shorter than one second are discarded
				if (now - activity.recordStartTime < 1000L) {
					// Example: pressed at 10000 ms and released at 10800 ms gives 800, which is
					// under 1000, so the take is dropped.
					Toast.makeText(activity.getBaseContext(),
							activity.getString(R.string.info_tooshort),
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (activity.outputFile != null) {
					// The take is moved to the store's second temp file, outputFile is cleared,
					// and then the save screen opens.
					activity.outputFile.renameTo(activity.playlistStore
							.getSecondTempFile());
					activity.outputFile = null;
					activity.openSaveScreen();
				}
			}
			break;
		}
		}
		// Returning true consumes every touch event, so the button's own click handling never
		// runs.
		return true;
	}
}

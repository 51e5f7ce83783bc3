/*
 * Seeks the playback screen's player to the seek bar's progress when touched, and skips this when
 * there is no player. It returns false so the bar still handles the touch.
 */
package com.beltania.app;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

class SeekBarTouchListener implements android.view.View.OnTouchListener{

	final AudioNewPlayActivity activity; 
	
	SeekBarTouchListener(AudioNewPlayActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.mediaPlayer != null) {
			SeekBar sb = (SeekBar) v;
			activity.lastProgress = sb.getProgress();
			activity.mediaPlayer.seekTo(sb.getProgress());
		}
		return false;
	}
}

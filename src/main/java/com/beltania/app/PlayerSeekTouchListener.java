/*
 * Seeks the dialog's player to the seek bar's progress on every touch event. It returns false so
 * the SeekBar still handles the touch itself.
 */
package com.beltania.app;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

class PlayerSeekTouchListener implements android.view.View.OnTouchListener {

	final PlayerDialogFragment player;
	
	PlayerSeekTouchListener (PlayerDialogFragment player){
		this.player = player;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		SeekBar sb = (SeekBar) v;
		player.lastPosition = sb.getProgress();
		player.mediaPlayer.seekTo(sb.getProgress());
		return false;
	}
	
}

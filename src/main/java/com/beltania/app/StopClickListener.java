/*
 * Switches the dialog's player between paused and playing when the stop button is clicked.
 */
package com.beltania.app;

import android.view.View;

class StopClickListener implements View.OnClickListener {

	final PlayerDialogFragment player;

	StopClickListener (PlayerDialogFragment player){
		this.player = player;
	}
	
	@Override
	public void onClick(View v) {
		player.togglePlayback();
	}

}

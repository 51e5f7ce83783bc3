/*
 * Closes the player dialog when its back button is clicked, by dismissing the fragment it was
 * built with.
 */
package com.beltania.app;

import android.view.View;

class BackClickListener implements View.OnClickListener  {
	
	final PlayerDialogFragment player;
	
	BackClickListener (PlayerDialogFragment player){
		this.player = player;
	}
	
	@Override
	public void onClick(View v) {
		player.dismiss();
	}

}

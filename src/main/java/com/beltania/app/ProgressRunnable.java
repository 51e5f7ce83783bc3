/*
 * Runnable posted by PlayerDialogFragment that calls its updateProgress, which reposts it while
 * playing.
 */
package com.beltania.app;

class ProgressRunnable implements Runnable {
	
	final PlayerDialogFragment player;
	
	ProgressRunnable (PlayerDialogFragment player){
		this.player = player;
	}
	
    @Override
    public void run() {
        player.updateProgress(); 
    }
}

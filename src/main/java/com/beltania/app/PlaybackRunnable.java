/*
 * Runnable that asks the playback activity to update its progress display.
 */
package com.beltania.app;

class PlaybackRunnable implements Runnable{

	final AudioNewPlayActivity activity;
	
	PlaybackRunnable(AudioNewPlayActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.updateProgress();
	}

}

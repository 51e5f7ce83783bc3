/*
 * Handles the Yes button of the delete dialog. It removes the selected recording, sets paused so
 * the list screen refreshes when it resumes, and closes the info screen.
 */
package com.beltania.app;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final InfoActivity activity;

	DeleteConfirmListener(InfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.appState.deleteSelected();
		activity.appState.paused = true;
		activity.finish();
	}

}

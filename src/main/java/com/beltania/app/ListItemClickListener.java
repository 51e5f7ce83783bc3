/*
 * Plays a recording when its list row is clicked. It builds the file path from the row's storage
 * flag and file name, stores it on the manager and opens PlayerDialogFragment if the file exists.
 * Otherwise a toast says the file is missing. When the recording is external and the card is not
 * mounted, the toast names the card as the cause.
 */
package com.beltania.app;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class ListItemClickListener implements View.OnClickListener {

	final RecordingListAdapter adapter;
	
	ListItemClickListener(RecordingListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		int pos = Integer.parseInt(v.getTag().toString());
		Recording recording = (Recording) adapter.recordings .get(pos); 
		if (recording != null) { //item selected
			File f = null;
			// external 0 means the app's files folder; any other value means the external folder.
			if (recording.external==0)
				f = adapter.appState.getFilesFolder();
			else
				f = adapter.appState.getExternalFolder();
			
			// Stored on the manager because PlayerDialogFragment reads the file from
			// appState.audioFile.
			adapter.appState.audioFile = new File (f, recording.fileName);
			
			if (adapter.appState.audioFile.exists()){
				PlayerDialogFragment d = new PlayerDialogFragment();
				d.show(adapter.activity.getSupportFragmentManager(), "Dialog");
			}
			else { //can not find the file from the info
				// For an internal file, or an external one while the card is mounted, the file is
				// simply absent, so the plain message is shown.
				if (recording.external==0 || 
						Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					Toast.makeText(adapter.activity, 
							"Cannot find the file.", Toast.LENGTH_LONG).show();						
				}
				else {
					//the SD card is not mounted
					Toast.makeText(adapter.activity, 
							"Cannot find the file, because the SD card is occupied",
							Toast.LENGTH_LONG).show();				
				}
			}
		}
		else{
			Toast.makeText(adapter.activity, 
					"System Error, please contact the developer", Toast.LENGTH_LONG).show();				
		}
		
	}

}

/*
 * Opens the info screen for the list row whose info button was clicked, reading the row position
 * from the button's tag. The list activity's navigationAllowed flag blocks a second start until
 * the list resumes and sets it back to true.
 */
package com.beltania.app;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Listener for the Info Buttons
 */
class InfoButtonClickListener implements View.OnClickListener{

	final RecordingListAdapter adapter;  
	
	InfoButtonClickListener(RecordingListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.activity.navigationAllowed==false) //Block multiple clicks
			return;
		adapter.activity.navigationAllowed = false;
		
		// The tag holds the row position that RecordingListAdapter.getView set on this button.
		int pos = Integer.parseInt(v.getTag().toString());
		Recording recording = (Recording) adapter.recordings .get(pos); 
		if (recording != null) { //item selected
			adapter.appState.selected = recording;
			Intent intent = new Intent(adapter.activity, InfoActivity.class); 
			adapter.activity.startActivity(intent); 
		}
		else{
			Toast.makeText(adapter.activity, 
					"System Error, please contact the developer", Toast.LENGTH_LONG).show();				
		}
	}
	
}

/*
 * Shows the recording held in the shared manager's selected field, with its name, note, date and
 * length, and lets the user edit the name and note. The caller must set appState.selected before
 * this screen starts. Leaving by the back key or the back button saves any changed text to the
 * database once the name passes validation. It then sets the manager's paused and pending flags
 * before finishing. The delete button asks for confirmation first and hands the deletion to
 * DeleteConfirmListener.
 */
package com.beltania.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

public class InfoActivity extends Activity {

	private TextView nameView = null, noteView, dateView, lengthView;
	/**
	 * Obtained from RecordingManager.getInstance, the same call the list screen uses, so selected
	 * is the recording chosen there.
	 */
	RecordingManager appState;
		
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		appState = RecordingManager.getInstance(this);
			
		setContentView(R.layout.activity_info);

		nameView = (TextView) findViewById(R.id.editname);
		noteView = (TextView) findViewById(R.id.editnote);
		dateView = (TextView) findViewById(R.id.editdate);
		lengthView = (TextView) findViewById(R.id.editlength);

		assert(appState.selected!=null);
		nameView.setText(appState.selected.name);
		noteView.setText(appState.selected.note);
	
		// A negative duration means it has not been measured yet, which is the -2 default. It is
		// measured once here and cached on the recording, and if the result is still negative the
		// text stays INVALID.
		String len = "INVALID";
		if (appState.selected.duration<0) {
			appState.selected.duration = appState.getDuration(appState.selected.fileName, 
				appState.selected.external);

			if (appState.selected.duration>=0)
				len = appState.formatDuration(appState.selected.duration);
		}
		else {
			len = appState.formatDuration(appState.selected.duration);
		}
		lengthView.setText(len);
		
		// dateId doubles as the creation time in milliseconds, so it is formatted directly as the
		// date.
		Date date = new Date (appState.selected.dateId);
		dateView.setText(appState.dateFormat.format(date));
	}
	
	@Override 
	public void onBackPressed() {	
		String name = nameView.getText().toString();
		String note = noteView.getText().toString();
		
		//no changes
		if (name.equals(appState.selected.name) && note.equals(appState.selected.note)) {
			finish();
			return;
		}
		
		// An invalid name keeps the screen open with a toast, so nothing is saved and the user can
		// correct it.
		if (!appState.isWordValid(name)){
			Toast.makeText(getBaseContext(), 
					"Invalid name", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//Store the edited values
		appState.selected.name = name;
		appState.selected.note = note;
		// The in-memory recording is changed first, and the database row is then written from it.
		appState.updateSelectedInDb();

		
		// paused makes the list screen call notifyDataSetChanged when it resumes.
		appState.paused = true;
		appState.pending = true;
		
		finish();
	}
	

	/**
	 * Button handler that shares the back key's logic: finish when nothing changed, otherwise save
	 * after validation.
	 */
	public void onbtnBack(View view) {
		//This will call onBackPressed
		onBackPressed();
	}
	public void onBtnDelete(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Delete Currect Recording?");
		builder.setPositiveButton("Yes", new DeleteConfirmListener(this));
		builder.setNegativeButton("Cancel", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}

/*
 * Collects a playlist range from the user and hands it to the shared RecordingManager: either a
 * start date or a search word, plus a group size. onCreate fills the fields from the manager's
 * saved preferences and seeds the date picker dialog from its start date. switchDateWord flips
 * between date and word input. onbtnAdd checks the inputs, calls the matching filter and closes
 * the screen only when that filter reports a match.
 */
package com.beltania.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class AddPlaylistActivity extends Activity {
	/**
	 * True shows the date field and hides the word field; it starts from the manager's byDate
	 * preference.
	 */
	private boolean dateMode;
    private TextView startField;
    private TextView wordField;
    private TextView groupField;
    private ToggleButton pickMethodToggle;
	private RecordingManager playlistStore;
	private DatePickerDialog.OnDateSetListener dateSetListener = new StartDateListener(this);
	/**
	 * Seed for the date picker dialog, taken in onCreate from the manager's startDate; month is
	 * zero-based, as Calendar returns it.
	 */
	int year, month, dayOfMonth;
	DatePicker datePicker;
	
	private void updateInputVisibility() {
		if (dateMode) {
	        startField.setVisibility(View.VISIBLE);
	        wordField.setVisibility(View.INVISIBLE);
		} else {
	        startField.setVisibility(View.INVISIBLE);
	        wordField.setVisibility(View.VISIBLE);
		}
	}
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addplaylist);
        playlistStore = RecordingManager.getInstance(this);
        startField = (TextView)findViewById(R.id.startfield);
        wordField = (TextView)findViewById(R.id.word_to_search);
        groupField = (TextView)findViewById(R.id.groupwords);
        pickMethodToggle = (ToggleButton)findViewById(R.id.add_playlist_pickmethod);
        // loadPreferences runs before any of the manager's fields are read below.
        playlistStore.loadPreferences();
        dateMode = playlistStore.byDate;
		updateInputVisibility();
        // Only word mode changes the toggle, and then it is set checked; date mode keeps the
        // layout's default state.
        if (!dateMode)
        	pickMethodToggle.setChecked(!dateMode);
        startField.setText(playlistStore.startDateText);
        wordField.setText(playlistStore.startWord);
        groupField.setText(String.valueOf(playlistStore.activeListLength));
		datePicker=(DatePicker)findViewById(R.id.datePicker);
        
		Calendar calendar = Calendar.getInstance();
	    calendar.setTime(playlistStore.startDate); 		
		year =  calendar.get(Calendar.YEAR);
		month =  calendar.get(Calendar.MONTH);
		dayOfMonth =  calendar.get(Calendar.DAY_OF_MONTH);
	}
    
	/**
	 * Id 1 is the one openDate passes to showDialog; any other id returns null, so no dialog
	 * appears.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch(id) {
		case 1:
			dialog = new DatePickerDialog(this, dateSetListener, year, month, dayOfMonth);
			break;
		}

		return dialog;
	}


	public void onbtnAdd(View view) {
       	String group = groupField.getText().toString();
		int wordsInGroup;
		// Empty or non-numeric text falls to 0 and is then refused with the same message as a
		// negative size, for example "abc" or "-3".
		try {
			wordsInGroup = Integer.parseInt(group);
		} catch (NumberFormatException e) {
			wordsInGroup = 0;
		}
		if (wordsInGroup <= 0)
        	Toast.makeText(getBaseContext(),"Invalid range", Toast.LENGTH_SHORT).show();
		else {
			if (dateMode) {
				String date = startField.getText().toString();
				Date startDate;
				try {
					// Parsing uses the manager's shared dateFormat, so the typed text must follow
					// the same pattern the date fields are shown in.
					startDate = playlistStore.dateFormat.parse(date);
				} catch (ParseException e) {
					Toast.makeText(getBaseContext(),"Invalid Date Format", Toast.LENGTH_SHORT).show();
					return;
				}
	            // A false result keeps the screen open so another date can be tried.
	            if (playlistStore.applyDateFilter(startDate, wordsInGroup))
	            	finish();
	            else
	            	Toast.makeText(getBaseContext(),"Wrong Date: Cannot find audio", Toast.LENGTH_LONG).show();		
			} else {
				String word = wordField.getText().toString();
	            // An empty word is refused here, before any filter runs.
	            if (word.isEmpty())
	            	Toast.makeText(getBaseContext(),"Word cannot be empty", Toast.LENGTH_SHORT).show();
	            else {
	            	if (playlistStore.applyWordFilter(word, wordsInGroup))
		            	finish();
		            else
		            	Toast.makeText(getBaseContext(),"Wrong Word: Cannot find audio", Toast.LENGTH_LONG).show();		
		        }
			}
		}
	}

	public void onbtnBack(View view) {
		finish();
	}

	
	public void openDate(View view) {
		showDialog(1);
	}


	public void switchDateWord(View view) {
	    // Only the visible field changes; both fields keep their text, and the mode is not written
	    // back to the manager here.
	    dateMode = ! dateMode;
		updateInputVisibility();
	}
	
}

/*
 * Moves the selection to a recording found by date or by word, through the shared
 * RecordingManager. onCreate turns off searchActive, shows the last search date (today if none)
 * and the last word, and seeds the date picker dialog. onClick opens that dialog, switchDateWord
 * flips the input mode, and onbtnSearch calls selectByDate or selectByWord, closing the screen
 * only on a match.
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

public class GotoActivity extends Activity {
	/**
	 * Starts from the manager's dateSearch flag; true shows the date field and hides the word
	 * field.
	 */
	private boolean dateMode;
    private TextView inputField;
    private TextView wordField;
    private ToggleButton pickMethodToggle;
	private RecordingManager playlistStore;
	private DatePickerDialog.OnDateSetListener dateSetListener = new GotoDateListener(this);
	int year, month, dayOfMonth;
	DatePicker datePicker;
	
	private void updateInputVisibility() {
		if (dateMode) {
	        inputField.setVisibility(View.VISIBLE);
	        wordField.setVisibility(View.INVISIBLE);
		} else {
	        inputField.setVisibility(View.INVISIBLE);
	        wordField.setVisibility(View.VISIBLE);
		}
	}
	
	public void onClick(View v) {
		showDialog(1);
	}
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goto);
        playlistStore = RecordingManager.getInstance(this);
        inputField = (TextView)findViewById(R.id.input);
        wordField = (TextView)findViewById(R.id.word_to_search);
        pickMethodToggle = (ToggleButton)findViewById(R.id.goto_pickmethod);
        playlistStore.searchActive = false;
        // With no stored date, today's date is stored on the manager and shown.
        if (playlistStore.searchDate == null)
            playlistStore.searchDate = new Date();
        String date = playlistStore.dateFormat.format(playlistStore.searchDate);
        inputField.setText(date);
        wordField.setText(playlistStore.searchWord);
        dateMode = playlistStore.dateSearch;
		updateInputVisibility();
        // Only word mode changes the toggle, and then it is set checked.
        if (!dateMode)
        	pickMethodToggle.setChecked(!dateMode);
		datePicker=(DatePicker)findViewById(R.id.datePicker1);
        
		Calendar calendar = Calendar.getInstance();
	    calendar.setTime(playlistStore.searchDate); 		
		year =  calendar.get(Calendar.YEAR);
		month =  calendar.get(Calendar.MONTH);
		dayOfMonth =  calendar.get(Calendar.DAY_OF_MONTH);
	}
    
	/**
	 * Id 1 is the one onClick passes to showDialog; other ids give no dialog.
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


	public void onbtnSearch(View view) {
		if (dateMode) {
			String date = inputField.getText().toString();
			Date startDate;
			try {
				startDate = playlistStore.dateFormat.parse(date);
			} catch (ParseException e) {
				Toast.makeText(getBaseContext(),"Invalid Date Format", Toast.LENGTH_SHORT).show();
				return;
			}
			// The parsed date is stored before searching, so it is shown again next time even when
			// nothing matches.
			playlistStore.searchDate = startDate;
            if (playlistStore.selectByDate(startDate))
            	finish();
            else
            	Toast.makeText(getBaseContext(),"Wrong Date: Cannot find audio", Toast.LENGTH_LONG).show();		
		} else {
			String word = wordField.getText().toString();
            // An empty word is refused before selectByWord is called.
            if (word.isEmpty())
            	Toast.makeText(getBaseContext(),"Word cannot be empty", Toast.LENGTH_SHORT).show();
            else {
            	if (playlistStore.selectByWord(word))
	            	finish();
	            else
	            	Toast.makeText(getBaseContext(),"Wrong Word: Cannot find audio", Toast.LENGTH_LONG).show();		
	        }
		}
	}

	public void onbtnBack(View view) {
		finish();
	}

	public void switchDateWord(View view) {
	    // Only the fields' visibility changes; the mode is not written back to dateSearch here.
	    dateMode = ! dateMode;
		updateInputVisibility();
	}
	
}

/*
 * Copies a date chosen in a DatePickerDialog into the add-playlist screen's year, month and day
 * fields and shows it in the start field.
 */
package com.beltania.app;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

class StartDateListener implements DatePickerDialog.OnDateSetListener {

	final AddPlaylistActivity activity;
	
	StartDateListener(AddPlaylistActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		EditText startField = (EditText)activity.findViewById(R.id.startfield);
		activity.year = year;
		activity.month = month;
		activity.dayOfMonth = day;
		// Months arrive counted from 0, so 1 is added for display: month 0 is shown as 1.
		startField.setText(new StringBuilder().append(year).append("/")
				.append(month + 1).append("/").append(day));
	}

}

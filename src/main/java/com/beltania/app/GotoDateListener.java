/*
 * Copies a date picked in a DatePickerDialog into the goto screen's year, month and day fields and
 * shows it in its input box as year/month/day.
 */
package com.beltania.app;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

class GotoDateListener  implements DatePickerDialog.OnDateSetListener {
	final GotoActivity activity;

	GotoDateListener(GotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {

		// update the text in the view
		EditText editText = (EditText) activity.findViewById(R.id.input);
		activity.year = year;
		activity.month = month;
		activity.dayOfMonth = day;

		// DatePicker months run from 0 to 11, so one is added for display: a picked month of 2 is
		// shown as 3.
		editText.setText(new StringBuilder().append(year).append("/")
				.append(month + 1).append("/").append(day));
	}

}

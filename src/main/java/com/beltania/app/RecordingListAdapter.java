/*
 * Fills each list row with a recording's name and formatted date and attaches click listeners for
 * playback and for the info button. The row position is stored in the tag of the row and of its
 * info button. Both listeners parse that tag back to index recordings, the same list the adapter
 * was built on.
 */
package com.beltania.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

public class RecordingListAdapter extends ArrayAdapter {

	MyListActivity activity = null;
	List recordings = null;
	RecordingManager appState;

	public RecordingListAdapter(MyListActivity activity, int textViewResourceId,
			List recordings, RecordingManager appState) {
		super(activity, textViewResourceId, recordings);
		this.activity = activity;
		this.recordings = recordings;
		this.appState = appState;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		// Recycled rows are reused as they are, so tags and listeners are set again on every call
		// because the view may have belonged to another position.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.layout_list_item, null);
		}

		view.setTag(Integer.valueOf(position));
		view.setOnClickListener(new ListItemClickListener(this));
		
		Recording recording = (Recording) recordings.get(position);

		if (recording != null) {
			
			TextView wordView = (TextView) view.findViewById(R.id.word);
			TextView dateView = (TextView) view.findViewById(R.id.date);
			Button info = (Button) view.findViewById(R.id.infobutton);
			info.setTag(Integer.valueOf(position));
			info.setOnClickListener(new InfoButtonClickListener(this));
			if (wordView != null) {
				wordView.setText(recording.name);
			}
			if (dateView != null) {
				// dateId is read as milliseconds and formatted with the manager's shared date
				// format.
				dateView.setText(appState.dateFormat.format(new Date(
						recording.dateId)));
			}
		}

		return view;
	}
}

/*
 * Lists every recording held by the shared RecordingManager and leads to the playback, info and
 * goto screens. The adapter wraps the manager's own list, so changes made on other screens appear
 * after notifyDataSetChanged. onResume calls that only when another screen has set paused. The
 * info button clears navigationAllowed, and each resume sets it back, so one tap opens only one
 * info screen.
 */
package com.beltania.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

public class MyListActivity extends android.support.v4.app.FragmentActivity {

	private List recordings = null;
	private RecordingListAdapter listAdapter = null;
	private ListView listView;
	private RecordingManager appState;
	public boolean navigationAllowed = true; // The navigation button will be
												// enabled only when this is
												// true

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		listView = (ListView) findViewById(R.id.listall);

		appState = RecordingManager.getInstance(this);
		// The adapter receives this same list object, so deletes and edits made through the
		// manager reach this view once it is notified.
		recordings = appState.recordings; // shared recordings
		// Cleared here so that only changes made after this screen opened trigger a refresh.
		appState.paused = false;

		listAdapter = new RecordingListAdapter(this, R.layout.layout_list_item,
				recordings, appState);

		listView.setAdapter(listAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();

		navigationAllowed = true;

		if (appState.paused)
			listAdapter.notifyDataSetChanged();

		// While a search is active, the list scrolls to the index the manager recorded.
		if (appState.searchActive)
			listView.setSelection(appState.selectedIndex);
	}

	@Override
	public void onStart() {
		super.onStart();
		//Google Analytic
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		//Google Analytic
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
	}

	public void onbtnBack(View view) {
		finish();
	}

	public void onbtnGoto(View view) {
		Intent intent = new Intent(this, GotoActivity.class);
		startActivity(intent);
	}

}

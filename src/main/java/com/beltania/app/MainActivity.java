/*
 * Home screen whose buttons each start one feature screen: the library list, playback, recording
 * or voice recognition. When it is created it starts the tutorial unless the TutorialShowed
 * preference is true. TutorialActivity sets that preference on its last page. Start and stop
 * report the screen to EasyTracker.
 */
package com.beltania.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

public class MainActivity extends Activity {

	boolean tutorialShown = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		//Show tutorial
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to false when the key is absent, so a fresh install shows the tutorial.
		tutorialShown = prefs.getBoolean("TutorialShowed", false);
		if (!tutorialShown) {
			Intent i = new Intent(this, TutorialActivity.class);
			startActivity(i);
		}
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

	public void onbtnLibrary(View view) {
		Intent i = new Intent(this, MyListActivity.class);
		startActivity(i);
	}

	public void onbtnPlay(View view) {
		Intent i = new Intent(this, AudioNewPlayActivity.class);
		startActivity(i);
	}

	public void onbtnRecord(View view) {
		Intent i = new Intent(this, AudioRecordingActivity.class);
		startActivity(i);
	}

	public void onbtnVoiceRecognition(View view) {
		Intent i = new Intent(this, VoiceRecognitionActivity.class);
		startActivity(i);
	}

}

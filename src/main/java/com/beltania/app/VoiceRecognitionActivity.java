package com.beltania.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import java.util.List;

/**
 * Asks the speech recognizer for a word and opens the list at the recording of that name. It has
 * no layout of its own and closes once the recognizer answers.
 */
public class VoiceRecognitionActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same request as AudioSaveActivity.voice_recognition_click.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		try {
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getBaseContext(), "Opps! Your device doesn't support Speech to Text", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The first result is the recognizer's best guess. A hit selects that recording, and
		// MyListActivity.onResume scrolls to it. A cancelled or empty recognition just closes.
		List<String> results = data == null ? null : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		if (requestCode == 1 && resultCode == RESULT_OK && results != null && !results.isEmpty()) {
			if (RecordingManager.getInstance(this).selectByWord(results.get(0)))
				startActivity(new Intent(this, MyListActivity.class));
			else
				Toast.makeText(getBaseContext(), "Wrong Word: Cannot find audio", Toast.LENGTH_LONG).show();
		}
		finish();
	}
}

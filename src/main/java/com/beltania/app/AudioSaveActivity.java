/*
 * Finishes a recording. The user names it, adds a note and saves it through the shared
 * RecordingManager, or previews the second temp file in a dialog. Speech input for the name goes
 * to the system recognizer, and its first result fills the name field in onActivityResult. The
 * same click also starts a local preview player, which releases itself on completion and is
 * otherwise freed in onStop.
 */
package com.beltania.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Deals with saving the recorded audio.
 */
public class AudioSaveActivity extends FragmentActivity implements MediaPlayer.OnCompletionListener {
    private RecordingManager playlistStore;
    private TextView nameField;
    private TextView noteField;
    private MediaPlayer previewPlayer = null;
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Request code 1 is the one voice_recognition_click uses. Only the first result is taken,
        // and a missing or empty one leaves the name unchanged.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String best = results == null || results.isEmpty() ? null : results.get(0);
                    if (best != null && best.length() != 0)
                        nameField.setText(best);
                }
                break;
        }
    }
    
    /** Release the preview player once it has stopped. */
    public void onCompletion(MediaPlayer mp) {
        mp.release();
        previewPlayer = null;
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        playlistStore = RecordingManager.getInstance(this);
        nameField = (TextView) findViewById(R.id.save_name);
        noteField = (TextView) findViewById(R.id.save_note);
    }
    
    /** Release the player. */
    public void onStop() {
        super.onStop();
        // Stops it while still playing, then releases it. A completed player was already set to null.
        if (previewPlayer != null) {
            if (previewPlayer.isPlaying())
                previewPlayer.stop();
            previewPlayer.release();
            previewPlayer = null;
        }
    }
    
    /**
     * All three buttons share this handler, which reads both fields first, even for cancel and
     * play.
     */
    public void save_click(View v) {
        int i = v.getId();
        String name = nameField.getText().toString();
        String note = noteField.getText().toString();
        switch (i) {
            case R.id.save_save_btn:
                // The name must pass isWordValid before saving. paused is set on the shared
                // manager before the screen closes; a failed save keeps the screen open.
                if (playlistStore.isWordValid(name)) {
                    // On a failed save, break leaves the switch at once, skipping paused and
                    // finish.
                    if (!playlistStore.saveRecording(name, note)) {
                        Toast.makeText(getBaseContext(), "Error Saving current track", Toast.LENGTH_LONG).show();
                        break;
                    }
                    playlistStore.paused = true;
                    finish();
                } else
                    Toast.makeText(getBaseContext(), "Invalid name", Toast.LENGTH_SHORT).show();
                break;
            case R.id.save_cancel_btn:
                finish();
                break;
            case R.id.save_play_btn:
                // Both preview paths read the second temp file through playlistStore.audioFile.
                playlistStore.audioFile = playlistStore.getSecondTempFile();
                PlayerDialogFragment dialog = new PlayerDialogFragment();
                dialog.show(getSupportFragmentManager(), "Dialog");
                break;
        }
    }
    
    
    /**
     * Asks for US English recognition; with no recognizer installed it returns before any preview.
     * Otherwise it also plays the recorded clip once the recognizer has been launched.
     */
    public void voice_recognition_click(View v) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getBaseContext(), "Opps! Your device doesn't support Speech to Text", Toast.LENGTH_SHORT).show();
            return;
        }
        
        playlistStore.audioFile = playlistStore.getSecondTempFile();
        // A preview still in hand from an earlier click is let go before the new one.
        if (previewPlayer != null)
            previewPlayer.release();
        try {
            previewPlayer = new MediaPlayer();
            FileInputStream fileInputStream = new FileInputStream(playlistStore.audioFile);
            previewPlayer.setDataSource(fileInputStream.getFD());
            // The stream is closed once setDataSource has its descriptor; prepare then runs
            // synchronously before start.
            fileInputStream.close();
            previewPlayer.prepare();
            previewPlayer.start();
            previewPlayer.setOnCompletionListener(this);
        } catch (IOException e) {
            e.printStackTrace();
            // The player was created before the failing step, so it is released here and the field
            // cleared; onStop then has nothing left to free.
            previewPlayer.release();
            previewPlayer = null;
            Toast.makeText(getBaseContext(), "Error Loading current track", Toast.LENGTH_LONG).show();
        }
    }
}

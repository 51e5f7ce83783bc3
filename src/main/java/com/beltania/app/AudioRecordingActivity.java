/*
 * Hosts the record button. A RecordButtonTouchListener attached in onCreate drives recording
 * through the package-visible recorder, outputFile, recordStartTime and recording fields, and
 * openSaveScreen moves on to AudioSaveActivity. The recorder's error and info callbacks report to
 * the user with toasts, and onPause releases any recorder and forgets the output file.
 */
package com.beltania.app;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;

/**
 * The Activity for recording sound, and options after recording
 *
 */
public class AudioRecordingActivity extends Activity implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
    
    private Button recordButton;
    /**
     * Package-private so the touch listener in this package can set it; null whenever no recorder
     * is held.
     */
    MediaRecorder recorder = null;
    File outputFile = null;
    RecordingManager playlistStore;
    long recordStartTime = 0;
    boolean recording = false;
    private View.OnTouchListener touchListener = new RecordButtonTouchListener(this);
    
    
    /**
     * Final and package-visible, so the touch listener can call it.
     */
    final void openSaveScreen() {
        Log.d("RecordingActivity", "openSaveScreen()");
        startActivity(new Intent(this, AudioSaveActivity.class));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("RecordingActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recording);
        playlistStore = RecordingManager.getInstance(this);
        recordButton = (Button)findViewById(R.id.btnRecordAudio);
        recordButton.setOnTouchListener(touchListener);
    }
    
    //If error
    public void onError(MediaRecorder mr, int what, int extra) {
        Log.d("RecordingActivity", "onError()");
        Toast.makeText(this, "Recorder ERROR", Toast.LENGTH_LONG).show();
    }
    
    //Exceed maximum duration or maximum size
    public void onInfo(MediaRecorder mr, int what, int extra) {
        Log.d("RecordingActivity", "onInfo()");
        // Info codes other than the two limits keep this generic string.
        String text = getString(R.string.strange);
        switch (what) {
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                text = getString(R.string.max_duration);
                break;
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                text = getString(R.string.max_size);
                break;
        }
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
    
    @Override
    public void onPause() {
        Log.d("RecordingActivity", "onPause()");
        
        // Leaving the screen releases the recorder whatever its state, and the output file is
        // dropped as well, so no recording is carried across a pause.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        
        outputFile = null;
        
        super.onPause();
    }
    
    @Override
    public void onResume() {
        Log.d("RecordingActivity", "onResume()");
        super.onResume();
    }
    
    
    //Implement Analytics
    @Override
    public void onStart() {
        Log.d("RecordingActivity", "onStart()");
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }
    
    
    @Override
    public void onStop() {
        Log.d("RecordingActivity", "onStop()");
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}

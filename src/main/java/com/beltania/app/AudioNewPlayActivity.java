/*
 * Plays a range of recordings from the shared RecordingManager, with play/pause, next and
 * previous, shuffle, looping and stop. onResume calls refreshPlaylist to work out the range as a
 * start offset plus a size, reloading the track when the manager flags a rebuilt list, then calls
 * applyPlayState to start or pause. loadTrack opens the selected file in a fresh MediaPlayer,
 * skipTrack moves the index and reloads, and onCompletion advances to the next track. While
 * playing, updateProgress reposts a runnable every 100 ms to move the seek bar, and a partial wake
 * lock is held; onStop removes the pending runnable and onDestroy frees the player and the lock.
 */
package com.beltania.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Random;

public class AudioNewPlayActivity extends Activity implements MediaPlayer.OnCompletionListener {
    private Button playButton;
    private Button forwardButton;
    private Button backwardButton;
    private Button infoButton;
    private TextView headText;
    private TextView lengthBox;
    private SeekBar seekBar;
	private RecordingManager playlistStore;
	private File trackFolder;
	private boolean shuffle;
    private Random random;
    /**
     * Position inside the active range; the recording played is recordings[playlistOffset +
     * trackIndex].
     */
    private int trackIndex;
    private int playlistSize;
	/**
	 * Index in the manager's recordings list where the active range begins.
	 */
	private int playlistOffset;
	/**
	 * Wanted play state, toggled by the play button and applied by applyPlayState; it can stay
	 * true while the player is paused for another screen.
	 */
	private boolean playing;
	private PowerManager.WakeLock wakeLock;
	private Runnable progressUpdater = null;
    private final Handler handler = new Handler();
    MediaPlayer mediaPlayer = null;
    /**
     * Ninety percent of the loaded track's length in milliseconds; it is both the seek bar maximum
     * and the cap on reported progress.
     */
    private int duration;
    /**
     * Highest progress pushed to the seek bar for the current track; updateProgress only moves the
     * bar forward past it.
     */
    int lastProgress =0;

    private void addMenuItems(Menu menu)
    {
    	menu.add(0, 0, 0, "Looping").setIcon(R.drawable.play_looping);
    	menu.add(0, 1, 1, "Shuffle").setIcon(R.drawable.play_shuffle);
    	menu.add(0, 2, 2, "Stop").setIcon(R.drawable.play_stop);
    }

    /**
     * Only a playing player is stopped before release; the field is then cleared so later null
     * checks see that no track is loaded.
     */
    private void releasePlayer() {
        Log.d("PlayActivity", "releasePlayer()");	
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
	}
    
    /**
     * Does nothing when the range is empty. Otherwise it picks internal or external storage from
     * the record's external flag. When the file is missing or fails to load, mediaPlayer stays
     * null, so startPlayback and the looping item do nothing.
     */
    private void loadTrack() {
        Log.d("PlayActivity", "loadTrack()");
        
        // Make sure we have tracks selected
        if (playlistSize > 0) {
        	// Select the current track
        	playlistStore.selected = (Recording) playlistStore.recordings.get(playlistOffset + trackIndex);
            if (mediaPlayer != null) {
                // Release the old track
                releasePlayer();
            }
           	if (playlistStore.selected.external == 0)
           		trackFolder = playlistStore.getFilesFolder();
           	else
           		trackFolder = playlistStore.getExternalFolder();
           	File trackFile =  new File(trackFolder, playlistStore.selected.fileName);
         	if(trackFile != null && trackFile.exists()) {
                try {
                    mediaPlayer = new MediaPlayer();
                    // The stream is closed right after setDataSource has taken its descriptor;
                    // prepare then runs synchronously on this thread.
                    FileInputStream fileInputStream = new FileInputStream(trackFile);
                    mediaPlayer.setDataSource(fileInputStream.getFD());
                    fileInputStream.close();
                    mediaPlayer.prepare();
        			// Example: a 100000 ms track gives duration 90000 and a starting progress of
        			// 90000 >> 8 = 351, so the bar starts slightly past zero.
        			duration = (int) (mediaPlayer.getDuration() * 0.9);
        			int startProgress = duration >> 8;
                	Log.d("seekbar Length",String.valueOf(duration));    			
        			seekBar.setMax(duration);
        			seekBar.setProgress(startProgress);
        			lastProgress = startProgress;	
                    mediaPlayer.setOnCompletionListener(this);
                    // This local shadows the field, so the stored record duration and the length
                    // label get the full length while the seek bar keeps the 90% value.
                    int duration = mediaPlayer.getDuration();
                    playlistStore.selected.duration = duration;
        			headText.setText(playlistStore.selected.name);
        			lengthBox.setText(playlistStore.formatDuration(duration));
                } catch (IOException e) {
                    e.printStackTrace();
                   	Toast.makeText(getBaseContext(),"Error Loading "+playlistStore.selected.fileName, Toast.LENGTH_LONG).show();
                }
            } else {
            	// For an external file, a missing file on a mounted card is reported as missing;
            	// any other card state is blamed on the card being in use.
            	if (playlistStore.selected.external == 0)
            		Toast.makeText(this, "File does not exist", Toast.LENGTH_LONG).show();
            	else if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            		Toast.makeText(this, "File does not exist", Toast.LENGTH_LONG).show();
            	else
            		Toast.makeText(this, "SD card is occupied. Please disconnect from computer", Toast.LENGTH_LONG).show();
            }
        }
	}
    
   	/**
   	 * Starts only when playback is wanted and a track is loaded, so a skip made while paused stays
   	 * paused.
   	 */
   	private void startPlayback() {
		if (playing && mediaPlayer != null){
			mediaPlayer.start();
		}
	}

    
    private void skipTrack(int direction) {
        // With one track or none, the index stays where it is and the same track is reloaded from
        // its start.
        if (playlistSize > 1) {
            // Choose the next track index from this direction
            if (shuffle) {
                int newIndex;
                // Draws until the index differs from the current one; the loop ends because the
                // size is at least 2 here. Shuffle ignores the direction, so back and forward both
                // pick at random.
                do {
                    newIndex = random.nextInt(playlistSize);
                } while (newIndex == trackIndex);
                trackIndex = newIndex;
            } else if (direction == 0) {
                // Example: with 5 tracks, going back from 0 wraps to 4, and going forward from 4
                // wraps to 0.
                trackIndex--;
                // Wrap to the end of the playlist when we reach the start
                if (trackIndex < 0) {
                    trackIndex = playlistSize - 1;
                }
            } else if (direction == 1) {
                trackIndex++;
                // Wrap to the start of the playlist when we reach the end
                if (trackIndex > playlistSize - 1) {
                    trackIndex = 0;
                }
            }            
            // The new position is stored on the manager so that a later refreshPlaylist resumes
            // from it.
            playlistStore.setActiveIndex(trackIndex);
        }
        
        // Stop the old track, start the new track.
        // If we were paused before, stay paused.
        loadTrack();
        startPlayback();
    }
	
    /**
     * Reads the range from the manager, clamps it to the recordings that exist, enables or
     * disables the controls, and then decides whether to reload the track.
     */
    private void refreshPlaylist() {
		Log.d("PlayActivity", "refreshPlaylist()");
		trackIndex = playlistStore.activeListIndex;
		// Make sure selected tracks are still within the range of the list
		playlistOffset = playlistStore.activeListStartIndex;
		// Example: 30 recordings, an offset of 25 and a list length of 10 give 5 tracks. An offset
		// past the end gives zero or less, which disables the controls below.
		playlistSize = Math.min(playlistStore.recordings.size()-playlistOffset, playlistStore.activeListLength);
		
		if (playlistSize > 0) {
			infoButton.setEnabled(true);
			playButton.setEnabled(true);
			forwardButton.setEnabled(true);
			backwardButton.setEnabled(true);
		} else {
			infoButton.setEnabled(false);
			playButton.setEnabled(false);
			forwardButton.setEnabled(false);
			backwardButton.setEnabled(false);
		}
		
		// A stored index outside the range, such as 7 with 5 tracks, restarts at 0 and is written
		// back to the manager.
		if (trackIndex < 0 || trackIndex >= playlistSize) {
            trackIndex = 0;
            playlistStore.setActiveIndex(trackIndex);
        }

		// A rebuilt list, or no selection yet, loads the track paused. Otherwise the loaded player
		// is kept, and a pending selection only refreshes the title.
		if (playlistStore.listReady == true || playlistStore.selected == null) {
			playlistStore.listReady = false;
			playing = false;
			loadTrack();
		} else if (playlistStore.pending) {
			headText.setText(playlistStore.selected.name);
		}
        
		Toast toast = Toast.makeText(getBaseContext(),"Selected  " + Integer.toString(playlistSize) + "  Tracks", Toast.LENGTH_SHORT);
		View view = toast.getView();
		view.setBackgroundResource(R.drawable.play_message);
		TextView text = (TextView) view.findViewById(android.R.id.message);
		text.setTextColor(Color.BLACK);
		text.setShadowLayer(0, 0, 0, 0);
		toast.show();		
	}

	private void setShuffle(boolean toggle) {
    	shuffle = toggle;
    	if (shuffle)
    		Toast.makeText(getBaseContext(), "Shuffle On", Toast.LENGTH_SHORT).show();
    	else
    		Toast.makeText(getBaseContext(), "Shuffle Off", Toast.LENGTH_SHORT).show();
    }

	/**
	 * Pushes the current position, capped at duration, to the seek bar and schedules the runnable
	 * again 100 ms later. Example: at 45000 ms with a 90000 cap the bar moves to 45000, and past
	 * 90000 it stays at 90000. With no player or no playback it clears progressUpdater and
	 * schedules nothing.
	 */
	public void updateProgress() {
		if (mediaPlayer != null && playing){
	        int position = Math.min(mediaPlayer.getCurrentPosition(),duration);
	        if (position > lastProgress) {
	        	Log.d("Progress",String.valueOf(position));
	        	lastProgress = position;
	            seekBar.setProgress(lastProgress);  
	        }
	        
	        // One runnable is created and reused, and onStop removes it through this reference.
	        if (progressUpdater == null) {
	        	progressUpdater = new PlaybackRunnable(this);
	        }
	        handler.postDelayed(progressUpdater, 100);
		} else
		    progressUpdater = null;
	}

    //Connect playState to interface
	@SuppressLint("Wakelock")
	public void applyPlayState(boolean playState) {
        Log.d("PlayActivity", "applyPlayState()");
    	
        if (playState && playlistSize > 0) {
        	playButton.setBackgroundResource(R.drawable.play_pause);
        	startPlayback();
        	if (!wakeLock.isHeld())
                wakeLock.acquire();
            // Starts the progress cycle for this play.
            updateProgress();
        } else {
        	playButton.setBackgroundResource(R.drawable.play_playbutton);
        	// Pausing keeps the position, unlike the Stop menu item, which also seeks to 0.
        	if (mediaPlayer != null && mediaPlayer.isPlaying())
        		mediaPlayer.pause();
        	if (wakeLock.isHeld())
                wakeLock.release();
        }
    }

	@Override
	public void onBackPressed()
	{
        Log.d("PlayActivity", "onBackPressed()");
        // The wanted state is cleared before leaving, so playback pauses and the wake lock is
        // released.
        playing = false;
        applyPlayState(playing);
		super.onBackPressed();
	}
	
    public void onBtnBackward(View v) {
        skipTrack(0);
    }
    
    public void onBtnForward(View v) {
        skipTrack(1);
    }

    public void onBtnPlay(View v) {
        Log.d("PlayActivity", "onBtnPlay()");

        switch (v.getId()) {
            case R.id.playbutton:
                // The toggle and its application happen under the activity's lock, the same lock
                // the menu handlers take.
                synchronized(this) {
	            	playing = ! playing; //toggle the playing variable
	                applyPlayState(playing);
                }
                break;
        }
    }
    
    //Next song after play complete
	public void onCompletion(MediaPlayer mp) {
	    Log.d("PlayActivity", "onCompletion");
	    Log.d("Complete Progress",String.valueOf(duration));
		// Fills the bar to its maximum, then takes the forward-button path, which loads the next
		// track (random when shuffle is on) and plays it if playing is still true.
		seekBar.setProgress(duration);
		mp.stop();
		onBtnForward(playButton);	
	}

    //Menu: Looping, Shuffle, Stop
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
   	
    	addMenuItems(menu);
    	return true;
    }

    /**
     * Ids 0, 1 and 2 match addMenuItems. A break inside a synchronized block leaves the switch, so
     * each of these ids returns true and only unknown ids return false.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
       	boolean ret = true;
       	
    	switch (item.getItemId())
    	{
    	    case 0:
    	    	synchronized(this) {
    		    	// Without a loaded track the looping item does nothing but still counts as
    		    	// handled.
    		    	if (mediaPlayer == null)
    		    		break;
    		    	if (mediaPlayer.isLooping()) {
    		    		mediaPlayer.setLooping(false);
                    	Toast.makeText(getBaseContext(),"Playing Tracks Sequentially", Toast.LENGTH_SHORT).show();
                	} else {
		        		mediaPlayer.setLooping(true);
		                Toast.makeText(getBaseContext(),"Looping " + playlistStore.selected.fileName, Toast.LENGTH_SHORT).show();
		        	}
    		    	break;
    		    }
    	    case 1:
    	    	synchronized(this) {
    		    	if (shuffle)
    		    		setShuffle(false);
    		    	else
    		    		setShuffle(true);
    		    	break;
    		    }
    	    // Stop rewinds the player and leaves the play state as the play button would: paused,
    	    // with its image reset and the wake lock released.
    	    case 2:
    	    	synchronized(this) {
    	    		if (mediaPlayer != null)
    	    			mediaPlayer.seekTo(0);
    	    		playing = false;
    	    		applyPlayState(playing);
    				break;
    		    }
    		default:
    	         ret = false;
    	     break;        	
    	}
    	return ret;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("PlayActivity", "onCreate()");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_play);
        playlistStore = RecordingManager.getInstance(this);
        //listReady tells whether the list needs to be rebuilt
        playlistStore.listReady = true;
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while audio plays with the screen off;
        // applyPlayState takes and releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LanguageBox");        
        // Shuffle starts on every time this screen is created.
        shuffle = true;
        random = new Random();
		playButton = (Button) findViewById(R.id.playbutton);
		forwardButton = (Button) findViewById(R.id.btnforward);
		backwardButton = (Button) findViewById(R.id.btnbackward);
		infoButton = (Button) findViewById(R.id.info);
		headText = (TextView)findViewById(R.id.head);
		lengthBox = (TextView)findViewById(R.id.lengthbox);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnTouchListener(new SeekBarTouchListener(this));
        playlistStore.loadPreferences();
    }

    @Override
    public void onPause() {
        Log.d("PlayActivity", "onPause()");        

        super.onPause();
    }
    
    @Override
    public void onResume() {
        Log.d("PlayActivity", "Resume()");
       
        super.onResume();
        // The range is refreshed first so applyPlayState sees the new size. A rebuilt list sets
        // playing to false, so playback then pauses.
        refreshPlaylist();

        applyPlayState(playing);
    }

    //Implement Analytics
    @Override
    public void onStart() {
        Log.d("PlayActivity", "onStart");
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        Log.d("PlayActivity", "onStop");
        super.onStop();
        
        // Stops the progress cycle while the screen is hidden; the player itself is not paused
        // here.
        if (progressUpdater != null) {
        	handler.removeCallbacks(progressUpdater);
        }
        
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onDestroy() {
        Log.d("PlayActivity", "onDestroy");
        // However the screen closes, its player and wake lock go with it.
        releasePlayer();
        if (wakeLock.isHeld())
            wakeLock.release();
        super.onDestroy();
    }
    
    /**
     * Pauses the player and the button image without clearing playing, so onResume can restart
     * playback if the list was not rebuilt.
     */
    public void onbtnAdd(View view) {
        Log.d("PlayActivity", "onbtnAdd()");
	    // Go to Playlist activity
        applyPlayState(false);
		startActivity(new Intent(this, AddPlaylistActivity.class));
	}

	public void onbtnInfo(View view) {
        Log.d("PlayActivity", "onbtnInfo()");
        // Opens InfoActivity only with a selection and a non-empty range, pausing the same way
        // first.
        if (playlistStore.selected != null) {
        	if (playlistSize > 0) {
        		applyPlayState(false);
	        	startActivity(new Intent(this, InfoActivity.class));
	        }
	    }
	}

}

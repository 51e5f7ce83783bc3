/*
 * Keeps one in-memory list of audio recordings, ordered by dateId and loaded from a database,
 * together with playback-window settings held in shared preferences. The constructor prepares the
 * storage folders and loads the list, dropping rows whose audio file is gone. Later inserts and
 * removals locate their slot with the binary search findIndexAtTime and shift the stored window
 * start or active index so both keep pointing at the same recordings. A new take needs
 * createTempFile first, which stamps its start time, then saveRecording, which stores the second
 * temp file under a name built from that time and registers it in the list and the database. Word
 * and date lookups either only mark a selection (select...) or also persist a new filter window
 * (apply...).
 */
package com.beltania.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.analytics.tracking.android.MapBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class RecordingManager {

	/**
	 * Lazily created by getInstance, so every caller shares the same list and settings.
	 */
	private static RecordingManager instance = null;
	public File audioFile;
	/**
	 * byDate picks the filter mode, true for date and false for word; loaded turns true once
	 * loadPreferences has copied the stored settings into these fields.
	 */
	boolean byDate,loaded=false, listReady = true, pending=false;
    Date startDate;	String startDateText, startWord;
    /**
     * The active window covers activeListLength recordings starting at list position
     * activeListStartIndex, and activeListIndex counts from that start, so the current recording
     * sits at activeListStartIndex+activeListIndex.
     */
    int activeListLength,activeListStartIndex,activeListIndex;
    private Context context=null;
    DatabaseHelper database=null;	
    /**
     * findIndexAtTime needs this list in ascending dateId order; it stays null if the
     * constructor's folder setup fails.
     */
    List recordings=null;
    private boolean dbLoaded=false;
    boolean paused=false;
    Recording selected=null;
    int selectedIndex=0;
    boolean dateSearch=true;
    Date searchDate=null;
    String searchWord=null;
    boolean searchActive=false;
	private File externalDir = null; 
    private File filesDir=null;
	/**
	 * Set by createTempFile and read by saveRecording as the new recording's dateId, so a save
	 * without a prior createTempFile fails on null.
	 */
	private Date recordStart=null;
	DateFormat dateFormat;
	String today;
	
	@SuppressLint("SimpleDateFormat")
	private RecordingManager(Context context) {
    	this.context = context;
    	database = new DatabaseHelper(context);
    	// Same pattern used to write and parse the StartDate preference.
    	dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    	today = dateFormat.format(new Date());
    	// When a folder cannot be made, the list is not loaded here and stays null until
    	// loadRecordings is called.
    	if (ensureFolders()) loadRecordings();
    }
	
	static synchronized RecordingManager getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from retaining whichever
            // Activity or other context the caller passed.
            instance = new RecordingManager(context.getApplicationContext());
        }
        return instance;
    }

	public static void copyFile(File sourceFile, File destFile) throws IOException {
	    FileChannel source = null;
	    FileChannel destination = null;

	    try {
	        source = new FileInputStream(sourceFile).getChannel();
	        destination = new FileOutputStream(destFile).getChannel();
	        // Copies the whole source, from position 0 to its current size, into the destination
	        // channel.
	        source.transferTo(0, source.size(), destination);
	    }
	    finally {
	        // Both channels are closed even if opening the destination or the transfer throws, and
	        // the exception still reaches the caller.
	        if(source != null) {
	            source.close();
	        }
	        if(destination != null) {
	            destination.close();
	        }

	    }
	}

    /**
     * Returns true when the internal folder exists or was created and the external folder is
     * either unavailable (null) or exists or was created.
     */
    private boolean ensureFolders() {
    	boolean success = false;
    	// check that the app folders used to store the recordings exist
    	filesDir = context.getFilesDir();
    	if (filesDir==null)
            Log.e("languagebox :: ", "Can't find root folder ");
    	else { 
        	if (!filesDir.exists() && !filesDir.mkdirs())
        		Log.e("languagebox :: ", "Problem creating folder " + filesDir.getAbsolutePath());
        	else {
        		externalDir = context.getExternalFilesDir(null);
        		if (externalDir!=null && !externalDir.exists() && !externalDir.mkdirs())
            		Log.e("languagebox :: ", "Problem creating folder " + externalDir.getAbsolutePath());
        		else success = true;}}
    	return success;}
	
	int findIndexAtTime(long time)
    {
    	// finds index where this time should be located in the list (returns the list size if greater than all elements in list)
        int start = 0;
        // end may equal size, the slot past every element; on an empty list the loop never runs
        // and 0 is returned.
        int end = recordings.size();
        int probe = (end-start)/2 + start;
        // Trace with dateIds 10,20,30 and time 25: probe 1 gives start 1, probe 2 is later so end
        // becomes 2, probe falls back to 1 and the loop stops; 20 is below 25 so 2 is returned.
        // With dateIds 10,10 and time 10 the result is 1, not necessarily the first equal entry.
        while (probe!=start){
        	long probeTime = ((Recording)recordings.get(probe)).dateId;
        	if (probeTime>time) {
        		end = probe;
        		probe = start;}
        	start = probe;
            probe = (end-probe)/2 + probe;}
        // start is the last probe not greater than time, so it is returned only on an exact match.
        // Otherwise the slot is just after it.
        if (start==end || ((Recording)recordings.get(start)).dateId<time) return end;
        return start;
    }

    public void loadPreferences() {
    	// Load the playback preferences if necessary
    	if (!loaded) {
  	      	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
  	      	startDateText = prefs.getString("StartDate", today);
  			// Identity comparison: it holds when nothing was stored and the default object itself
  			// is returned, so a first run saves today's date.
  			if (startDateText==today) {
  		  		SharedPreferences.Editor prefsEditor = prefs.edit();
  		  		prefsEditor.putString("StartDate", startDateText); 
  		  		prefsEditor.commit();}
  			try {
  		    	startDate = dateFormat.parse(startDateText);}
  			catch (ParseException e)
  			{
  				// Preferences are broken so reset them
  		    	startDate =new Date();
  		    	startDateText = dateFormat.format(startDate);
  		    	SharedPreferences.Editor prefsEditor = prefs.edit();
  		    	prefsEditor.putString("StartDate", startDateText);
  		    	prefsEditor.commit();}
  			byDate = prefs.getBoolean("DateOrWord", true);
  			startWord = prefs.getString("StartWord", "");
  			// Defaults when never saved: a 200-recording window starting at position 0 with the
  			// first item current.
  			activeListLength= prefs.getInt("ActiveListLength", 200);
  	    	activeListStartIndex= prefs.getInt("ActiveListStartIndex", 0);
  	    	activeListIndex= prefs.getInt("ActiveListIndex", 0);
  			loaded  = true;
  		}
    }

    public void setActiveIndex(int index) {
    	// Writes only on a change, avoiding a preferences commit when the index is unchanged.
    	if (index!=activeListIndex) {
  	      	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
  	    	SharedPreferences.Editor prefsEditor = prefs.edit(); 			
  			prefsEditor.putInt("ActiveListIndex", index);
  			prefsEditor.commit();
  			activeListIndex=index;}
    }
    
    void insertRecording(Recording recording)
    {
    	int i = findIndexAtTime(recording.dateId);
		recordings.add(i, recording);
        // Without loaded the window fields hold no stored values, so nothing is shifted.
        if (loaded) {
        	// Example with start 5 and index 3: an insert at 2 moves the start to 6; an insert at
        	// 6 raises the index to 4 so the same recording stays current; an insert at 8 or later
        	// changes nothing.
        	if (i<activeListStartIndex)
        		setStartIndex(activeListStartIndex+1);
            else if (i<activeListStartIndex+activeListIndex)
            	setActiveIndex(activeListIndex+1);}
    }

    public void trackEvent(String category, long milliseconds, String action) {
    	// Sends a timing hit to Google Analytics with no label.
    	com.google.analytics.tracking.android.EasyTracker.getInstance(context).send(MapBuilder.createTiming(category, Long.valueOf(milliseconds), action, null).build());
    }

    /** Returns false, with nothing added, when the take cannot be copied to external storage. */
    public boolean saveRecording(String name, String note){
   
        Recording recording = new Recording();
    	boolean externalWritable = false;
    	File saveFolder = this.filesDir;
		String state = Environment.getExternalStorageState();
    	if (Environment.MEDIA_MOUNTED.equals(state)) {
       		externalWritable  = true;}
    	
    	// The start time doubles as the key and file name, e.g. dateId 1000 is saved as 1000.3gp.
    	recording.dateId=recordStart.getTime();
        recording.external = 0;
        recording.fileName = Long.toString(recording.dateId) + ".3gp";
        recording.name = name;
        recording.note = note;
        // When storage is mounted the take is copied out, leaving the temp file in place;
        // otherwise it is renamed into the internal folder, and the rename result is not checked.
        if (externalWritable) {
        	if (externalDir==null) {
	    		externalDir = context.getExternalFilesDir(null);
	    		if (externalDir!=null)
	    			if (!externalDir.exists()) {
	            		if (!externalDir.mkdirs())
	    				Log.e("languagebox :: ", "Problem creating folder " + externalDir.getAbsolutePath());}}
        	saveFolder = externalDir;
        	recording.external = 1;
			try {
				copyFile(getSecondTempFile(), new File(saveFolder, recording.fileName));
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}}
        else getSecondTempFile().renameTo(new File(saveFolder, recording.fileName));
        // Measured from the stored copy, so a failed move or read gives a duration of -1.
        recording.duration = getDuration(recording.fileName, recording.external);
        // Added to the in-memory list first, shifting the active window, then written to the
        // database.
        insertRecording(recording);
        database.insertRecording(recording);
        return true;
    }

    public boolean selectByWord(String word) {
    	// check if this word is in our list of words
    	boolean found =true;
    	// Exact, case-sensitive name match; -1 means no recording has that name.
    	int i = indexOfFile(word);
        if (i<0 || i>=recordings.size()) found = false;
        else {
        	dateSearch = false;
            searchWord = word;
            selectedIndex = i;
            searchActive = true;}
    	return found;		
	}
    
    public boolean applyWordFilter(String word, int listLength) {
		// check if this word is in our list of words
    	boolean found = true;
    	int i = indexOfFile(word);
        if (i<0 || i>=recordings.size()) found =  false;
        else {
 	      	listReady = true;
	      	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	      	SharedPreferences.Editor prefsEditor = prefs.edit(); 			
			byDate = false;
			startWord=word;
			activeListLength = listLength;
			prefsEditor.putBoolean("DateOrWord", byDate);
			prefsEditor.putString("StartWord", startWord);
			prefsEditor.putInt("ActiveListLength", activeListLength);
			// The start index is written only when it moves; the word, mode and length are always
			// written.
			if (i!=activeListStartIndex) {
				activeListStartIndex = i;
	            prefsEditor.putInt("ActiveListStartIndex", activeListStartIndex);}
			prefsEditor.commit();}
        
    	return found;
	}
    
    public boolean selectByDate(Date date) {
    	// check if we have recordings at or after the date
    	boolean found =true;
    	// The index of the first recording at or after the date, or the list size when all are
    	// earlier or the list is empty.
    	int i = findIndexAtTime(date.getTime());
    	if (i>=recordings.size()) found=false;
        else {
        	dateSearch = true;
            searchDate = date;
            selectedIndex = i;
            searchActive = true;}
    	return found;
    	}

    public boolean applyDateFilter(Date date, int listLength) {
    	// check if we have recordings at or after the date
    	boolean found =true;
    	int i = findIndexAtTime(date.getTime());
    	if (i>=recordings.size()) found=false;
        else {
 	      	listReady = true;
	      	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	      	SharedPreferences.Editor prefsEditor = prefs.edit(); 			
			byDate = true;
			startDate=date;
			activeListLength = listLength;
	    	// Stored in yyyy/MM/dd form, so the time of day is lost in the saved StartDate.
	    	startDateText = dateFormat.format(date);
			prefsEditor.putBoolean("DateOrWord", byDate);
			prefsEditor.putString("StartDate", startDateText);
			prefsEditor.putInt("ActiveListLength", activeListLength);
			if (i!=activeListStartIndex) {
				activeListStartIndex = i;
	            prefsEditor.putInt("ActiveListStartIndex", activeListStartIndex);}
			prefsEditor.commit();}
    	return found;
    	}

    int indexOfFile(String name) {
    	// return the index of the Recording with this name
    	// if we can't find the name in the list, return -1.
    	int i=0;
	    // Linear scan that returns the first match; a null name matches nothing and gives -1.
	    for (Iterator it = recordings.iterator(); it.hasNext(); i++)
	    	if (((Recording)it.next()).name.equals(name)) return i;
	    return -1;
	}
	
      public int getDuration(String fileName, int external) {
    	  int duration=-1;
		    MediaPlayer mediaPlayer = new MediaPlayer();  // media player
		    try {
		    	File path = this.filesDir;
		    	// Must follow the same folder choice saveRecording made for this external flag.
		    	if (external!=0) path =this.externalDir;
			    FileInputStream fileStream = new FileInputStream(new File(path, fileName));
			    mediaPlayer.setDataSource(fileStream.getFD());
			    // Closing the stream after setDataSource is fine because the player has already
			    // been given the descriptor.
			    fileStream.close();
		    	mediaPlayer.prepare();
		    	duration = mediaPlayer.getDuration();
		    	mediaPlayer.release();
	    	} catch (Exception e) {duration = -1; mediaPlayer.release(); /* we just return -1 */}
		    return duration;
    }

    public synchronized void loadRecordings() {
        // Runs once per instance; later calls return without reloading.
        if (!dbLoaded) {
	        boolean externalAvailable = false;
	    	String state = Environment.getExternalStorageState();
	    	if (Environment.MEDIA_MOUNTED.equals(state)) externalAvailable  = true; // External available
	    	long fileStartD = System.currentTimeMillis();
	    	recordings = database.getAllRecordings();
	        for (Iterator it = recordings.iterator();it.hasNext();){
	        	Recording r = (Recording)it.next();
		    	// File names are not taken from the database but rebuilt from dateId, matching how
		    	// saveRecording names them.
		    	r.fileName = Long.toString(r.dateId) + ".3gp";
		    	File file = this.filesDir;
		    	if (r.external!=0) file = this.externalDir;
		    	File mfile = new  File(file,r.fileName);
		    	// External rows are dropped only when storage is mounted, because an unmounted
		    	// card cannot show whether their files exist.
		    	if (!mfile.exists() && (r.external==0 || externalAvailable)) it.remove();}
	        dbLoaded = true;
	    	long timeTakenD = System.currentTimeMillis() - fileStartD;
	    	trackEvent("Database",  timeTakenD, "LoadTime");}
    }
    
    public void setStartIndex(int index) {
	      // Negative values and unchanged values are ignored, so no commit happens.
	      if (index!=activeListStartIndex && index>=0) {
 	      	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
 	    	SharedPreferences.Editor prefsEditor = prefs.edit(); 			
	            prefsEditor.putInt("ActiveListStartIndex", index);
	            prefsEditor.commit();
	            activeListStartIndex=index;}
    }
    
    void removeByTime(long time)
    {
        int i = findIndexAtTime(time);
        // The time must belong to a listed recording; this check runs only when Java assertions
        // are enabled.
        assert ((Recording)recordings.get(i)).dateId==time;
		recordings.remove(i);
        if (loaded) {
        	// Mirror of insertRecording's adjustment: a removal before the window start pulls the
        	// start back by 1, and one inside the window before the current item lowers the index
        	// by 1.
        	if (i<activeListStartIndex)
        		setStartIndex(activeListStartIndex-1);
            else if (i<activeListStartIndex+activeListIndex)
            	setActiveIndex(activeListIndex-1);}    
	}

	public String formatDuration(int duration) {
		String durationString;
        // Milliseconds to mm:ss, e.g. 125000 gives 125 seconds and 02:05; minutes are not capped,
        // so 6000000 gives 100:00.
        if (duration>=0) durationString = String.format(Locale.ENGLISH,"%02d:%02d", (duration/1000)/60, (duration/1000)%60);
		else durationString = "INV";
	return durationString;
	}
	
	void deleteSelected() {
		 if (selected != null) {
			 removeByTime(selected.dateId);
		     database.deleteRecording(selected.dateId);}
		 // Cleared even when nothing was selected, so the call always ends with no selection.
		 selected=null;
	}

	public boolean isWordValid(String word) {
        return (true);
	}

	void updateSelectedInDb() {
		if (selected!=null)
			database.updateRecording(selected);
	}

	public File getExternalFolder() {
		// Queried from the context on each call rather than taken from the cached externalDir.
		return this.context.getExternalFilesDir(null);
	}

	public File getFilesFolder() {
		return this.filesDir;
	}

	public File createTempFile() {
		// Marks when recording begins; saveRecording turns this moment into the new recording's
		// dateId.
		this.recordStart = new Date();
		return new File(this.filesDir, "temp.3gp");
	}
	
	public File getSecondTempFile() {
		// The file saveRecording copies or moves into storage; it is distinct from the temp.3gp
		// returned by createTempFile.
		return new File(this.filesDir, "temp2.3gp");
	}
}

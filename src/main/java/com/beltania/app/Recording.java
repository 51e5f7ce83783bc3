package com.beltania.app;

/**
 * This class is just a wrapper for a table row
 */
public class Recording {
	long dateId;
	int external;	
	String fileName;
	int duration;
	
	String name; 
	String note;

	public Recording(){
		dateId = 0;
		fileName = null;
		// A negative value means the duration is not known yet; InfoActivity computes it.
		duration = -2;		
		external = 0;		
		
		name = null;
		note = null;
	}
	
}

/*
 * Stores recording metadata in one SQLite table and turns Recording objects into rows and back.
 * Each row is keyed by dateID, which other screens read as a time in milliseconds.
 * SQLiteOpenHelper creates the table the first time the database is opened. Insert, update and
 * delete each open a writable database, and the list query reads every row in dateID order. Update
 * and delete find rows by dateID alone, so a recording's dateID must be unique and must stay the
 * same for its whole life.
 */
package com.beltania.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	static final String DATABASE_NAME= "languagebox.db";
    /**
     * Version passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on
     * databases that already exist.
     */
    static final int DATABASE_VERSION = 1; 
 
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {

			// The table is created inside a transaction that commits only if execSQL succeeds;
			// endTransaction in finally rolls it back otherwise.
			try {
				db.beginTransaction();
				// create tables
				db.execSQL("CREATE TABLE languagebox  " +
				        "(dateID INTEGER PRIMARY KEY, isExternal INTEGER, name TEXT, note TEXT);");
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

	}
		

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	}
	

	
	/***
	 * CRUD operations on the languagebox table
	 */
	
	public void insertRecording(Recording r){
		ContentValues values = new ContentValues();
				
		// value.put( column, value)
		values.put("dateID", r.dateId);
		// external is stored as an integer flag; readers treat 0 as internal storage and any other
		// value as external.
		values.put("isExternal", r.external);	
		values.put("name", r.name);	
		values.put("note", r.note);	
		SQLiteDatabase db = this.getWritableDatabase();
		
		// insert returns the new row id, or -1 on error, and a duplicate dateID fails because it
		// is the primary key.
		db.insert("languagebox", null, values);
	}
	
	public int updateRecording (Recording r){
		SQLiteDatabase db =this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		// value.put( column, value)
		values.put("dateID", r.dateId);
		values.put("isExternal", r.external);	
		values.put("name", r.name);	
		values.put("note", r.note);	
		
		// Returns the number of rows changed: 1 when a row with this dateID exists, 0 otherwise,
		// since dateID is the primary key.
		return db.update("languagebox", values, 
				"dateID=?", new String[]{String.valueOf(r.dateId)});
	}
	
	public int deleteRecording (long dateId)	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns how many rows were deleted, 0 or 1, since dateID is the primary key.
		return db.delete("languagebox", "dateID=?", new String[]{String.valueOf(dateId)});
	}


	public List getAllRecordings(){
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM languagebox ORDER by dateID";
		Cursor crs = db.rawQuery(selectQuery, null);
		
		List list = new ArrayList();
		
		// On an empty result the cursor is already past the last row, so the loop does not run and
		// an empty list is returned.
		crs.moveToFirst();
		while (!crs.isAfterLast()) {
			Recording r = new Recording();
			
			// Columns are looked up by name on each row, so their order in the table does not
			// matter; fileName and duration keep the constructor defaults of null and -2.
			r.dateId = crs.getLong(crs.getColumnIndex("dateID"));
			r.external = crs.getInt(crs.getColumnIndex("isExternal"));
			r.name = crs.getString(crs.getColumnIndex("name"));
			r.note = crs.getString(crs.getColumnIndex("note"));
			list.add(r);
			
			crs.moveToNext();
		}
		crs.close();
		return list;
	}

	
}

/*
 * Creates the local SQLite database with three tables: TrackInfo for per-track summaries,
 * TrackPoint for recorded points and Photo for photo positions and names. Android calls onCreate
 * once, when the file is first made, and onUpgrade when DATABASE_VERSION rises. The upgrade drops
 * all three tables and rebuilds them, so stored tracks, points and photos are lost.
 */
package com.melrelio.run_mate_gps.provider.io;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BikeMateDBHelper  extends SQLiteOpenHelper{
    /**
     * Raising this value makes the next open run onUpgrade, which empties every table.
     */
    static  final int DATABASE_VERSION=1;
    static final String DATABASE_NAME="BikeMate.db";
    /**
     * Prefix joined with a table name in onUpgrade; IF EXISTS keeps the drop from failing when a
     * table is absent.
     */
    static final String EXIST = "DROP TABLE IF EXISTS ";
    /**
     * One row per point; TRACKID and PHOTO_ID link to other rows by value only, since no foreign
     * keys are declared, and AUTOINCREMENT keeps deleted ids from being reused.
     */
    static final String CREAT_TRACKPOINTS_TABLEL = 
    	"CREATE TABLE TrackPoint" +
    	" ("+
    		"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
    		"TRACKID INTEGER, " +
    		"LONGITUDE REAL, " +
    		
    		"LATITUDE REAL, " +
    		"TIME INTEGER, " +   		
    		"TIME_STRING TEXT, " +
    		"ALTITUDE INTEGER, " + 		
    		
    		"SPEED INTEGER ," + 
    		"PHOTO_ID INTEGER," +
    		"CAL INTEGER," +
    		
    		" DISTANCE REAL," +
    		" STEP INTEGER" +");";
    
    /**
     * One summary row per track with bounds, totals and elevation; _id is taken from the insert
     * or, when omitted, assigned by SQLite.
     */
    static final String CREAT_TRACKS_TABLE	=
    	"CREATE TABLE TrackInfo" +
    	" ("+
    		"_id INTEGER PRIMARY KEY, " +
    		"NAME TEXT, " +
    		
    		"DESCRIPTION TEXT, " +  		
    		"STARTTIME INTEGER, " + 
    		"STOPTIME INTEGER, " +  		
    		"TOTALDISTANCE REAL, " + 
    		
    		"TOTALTIME INTEGER, " +
    		"MINLAT REAL, " +
    		"MAXLAT REAL, " +
    		
    		"MINLON REAL, " +
    		
    		"MAXLON REAL, " +
    		"AVGMOVINGSPEED INTEGER, " +
    		"MAXSPEED INTEGER, " +
    		
    		"MINELEVATION INTEGER, " +
    		"MAXELEVATION INTEGER, " +
    		"ELEVATIONGAIN INTEGER, " +
    		
    		"CALORIE INTEGER, " +
    		"STEP INTEGER, " +
    		"GPX INTEGER);";
    
    
 static final String CREAT_PHOTO_TABLE =
	 "CREATE TABLE Photo"+
	 " ( "+
	 "_id INTEGER PRIMARY KEY , "+
	 "COMPASS INTEGER, "+
	 "LONGITUDE REAL, "+
	 "LATITUDE REAL, "+
	 "BEARING REAL, "+
	 "TIME INTEGER, "+
	 "DESCRIPTION TEXT, "+
	 "PHOTO_NAME TEXT);";
 
    //db생성자
    public BikeMateDBHelper(Context context){
        // A null cursor factory means default cursors.
        super(context,DATABASE_NAME, null,DATABASE_VERSION);
    }
    
    //db생성       
    @Override
    public void onCreate(SQLiteDatabase db){	
        db.execSQL(CREAT_TRACKS_TABLE);
        db.execSQL(CREAT_PHOTO_TABLE);
        db.execSQL(CREAT_TRACKPOINTS_TABLEL);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion){
        // Drops every table before onCreate rebuilds them, so the new schema starts empty.
        db.execSQL(EXIST+"TrackInfo");
        db.execSQL(EXIST+"Photo");
        db.execSQL(EXIST+"TrackPoint");
        onCreate(db);
    }
}

package com.melrelio.run_mate_gps.util;

import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class LocationUtil {
	
	private final static DateFormat TIME_FORMAT;

	static {
		// The 'T' and 'Z' are quoted, so they print as literal characters; the formatter writes
		// UTC, as the 'Z' says. This one instance is shared by every getDateForGPX call.
		TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	public String getDateTime(long l){
		java.sql.Date d = new java.sql.Date(l);
		SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss"); 
		return sdf.format(d);
	}
	
	public String getDateTimeNewVersion(long l){
		java.sql.Date d = new java.sql.Date(l);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"); 
		return sdf.format(d);
	}

	public String getDateTimeNewVersionDate(long l){
		java.sql.Date d = new java.sql.Date(l);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		return sdf.format(d);
	}
	
	public String getDateTimeMashup(long l){
		java.sql.Date d = new java.sql.Date(l);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
		return sdf.format(d);
	}
	
	public String getDate(long l){
		java.sql.Date d = new java.sql.Date(l);
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd"); 
		return sdf.format(d);
		
	}

	public String getTime(long l){
		java.sql.Date d = new java.sql.Date(l);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(d);

	}

	public String getDate1(long l){
		java.sql.Date d = new java.sql.Date(l);
		// MM and dd are zero-padded, so the output is always 8 characters long.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); 
		return sdf.format(d);
		
	}
	
	public GeoPoint getGeoPoint(Location l){
		// GeoPoint takes integer microdegrees, so 37.123456 becomes 37123456. The cast truncates
		// toward zero and drops digits past the sixth decimal.
		GeoPoint g = new GeoPoint((int) (l.getLatitude() * 1e6), (int) (l.getLongitude() * 1e6));
		return g;
	}
	
	public String getDateForGPX(long l) {
		java.sql.Date d = new java.sql.Date(l);
		return TIME_FORMAT.format(d);
	}
	
	
	
	public String getTimeForGPX(long l) {
		java.sql.Date d = new java.sql.Date(l);
		// HH is the 24-hour clock (00 to 23).
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(d);
	}
	
}

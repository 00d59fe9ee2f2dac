package com.melrelio.run_mate_gps.util;

import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class LocationUtil {
	
	private final static DateFormat TIME_FORMAT;

	static {
		// The 'T' and 'Z' are quoted, so they print as literal characters; the formatter still
		// uses the default time zone. This one instance is shared by every getDateForGPX call.
		TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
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
		// Single letters M and d are not zero-padded, so the output is 6 to 8 characters long
		// depending on the month and day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMd"); 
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
		// hh is the 12-hour clock (01 to 12) and this pattern has no AM/PM marker.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
		return sdf.format(d);
	}
	
}

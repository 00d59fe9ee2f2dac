/*
 * Holds one stored photo: its id, compass, bearing, time, comment, name and position. Only the id,
 * the two text fields and the position have getters.
 */
package com.melrelio.run_mate_gps.vo;

import com.google.android.maps.GeoPoint;

/**
 * Value object for one Photo row, with its position both as a GeoPoint and as lat, lon degrees.
 */
public class GeoPhoto {

	int _id, compass;

	float bearing;

	long time;

	String description, photoName;

	/**
	 * GeoPoint stores integer microdegrees, while lat and lon keep full double degrees. The
	 * constructor does not check that the two agree.
	 */
	GeoPoint geoPhotoGeoPoint;

	double lat, lon;

	public GeoPhoto(int _id, int compass, float bearing, long time, String description, String photoName,
			GeoPoint geoPhotoGeoPoint, double lat, double lon) {
		super();
		this._id = _id;
		this.compass = compass;
		this.bearing = bearing;
		this.time = time;
		this.description = description;
		this.photoName = photoName;
		this.geoPhotoGeoPoint = geoPhotoGeoPoint;
		this.lat = lat;
		this.lon = lon;
	}

	public int get_id() {
		return _id;
	}

	public String getDescription() {
		return description;
	}

	public String getPhotoName() {
		return photoName;
	}

	public GeoPoint getGeoPhotoGeoPoint() {
		return geoPhotoGeoPoint;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}

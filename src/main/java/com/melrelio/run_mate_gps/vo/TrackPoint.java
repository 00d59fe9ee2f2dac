/*
 * Holds the data for one recorded track point in package-private fields. The constructor fills in
 * every value, and getters and setters then read or change one value at a time. The class checks
 * no values and derives nothing.
 */
package com.melrelio.run_mate_gps.vo;

public class TrackPoint {
	
	double longitude, latitude;
	
	int    photoId;
	
	int    cal;
	
	/**
	 * distance and currentDistance are stored separately with their own accessors; nothing here
	 * ties one to the other.
	 */
	float  distance , speed, currentDistance;

	int    step;
	
	long   time;
	
	double altitude;

	/**
	 * Arguments come in a different order from the field declarations: longitude precedes latitude
	 * and speed precedes photoId, so swapping two doubles still compiles.
	 */
	public TrackPoint(double longitude, double latitude, float speed, int photoId, int cal, float distance, int step, long time, double altitude, float currentDistance) {
		super();
		this.longitude = longitude;
		this.latitude = latitude;
		this.speed = speed;
		this.photoId = photoId;
		this.cal = cal;
		this.distance = distance;
		this.step = step;
		this.time = time;
		this.altitude = altitude;
		this.currentDistance = currentDistance;
	}
	
	
	public double getLongitude() {
		return longitude;
	}

	public float getcurrentDistance() {
		return currentDistance;
	}	
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getPhotoId() {
		return photoId;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	public int getCal() {
		return cal;
	}

	public void setCal(int cal) {
		this.cal = cal;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}
	public void setcurrentDistance(float currentDistance) {
		this.currentDistance = currentDistance;
	}
	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}
	
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
}

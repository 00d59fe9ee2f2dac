/*
 * Carries one track's stored summary (name, description, times, distance, speeds, elevation,
 * bounding box, calories and steps) from DatabaseManager to the screens and to the route upload.
 * Values are set once in the constructor and are only read through getters.
 */
package com.melrelio.run_mate_gps.vo;

/**
 * Value object for one TrackInfo row. Distances are metres, speeds km/h and times milliseconds,
 * except elapseTime, which is seconds.
 */
public class TrackInfo {

	/**
	 * elapseTime is kept apart from startTime and stopTime. DatabaseManagerTest shows it is the
	 * value given when the track was saved, not stopTime minus startTime.
	 */
	int _id, calorie, elapseTime, step;

	String name, description;

	long startTime, stopTime;

	float distance, maxSpeed, minElevation, maxElevation, elevationGain, avgMovingSpeed;

	/**
	 * Bounding box of the track's points, in degrees.
	 */
	double minLat, maxLat, minLon, maxLon;

	/**
	 * The parameter order differs from the field order: elapseTime comes after description, and
	 * step comes last. Callers passing values by position must follow this signature, not the
	 * declarations.
	 */
	public TrackInfo(int _id, int calorie, String name, String description, int elapseTime, long startTime,
			long stopTime, float distance, float maxSpeed, float minElevation, float maxElevation,
			float elevationGain, float avgMovingSpeed, double minLat, double maxLat, double minLon,
			double maxLon, int step) {
		super();
		this._id = _id;
		this.calorie = calorie;
		this.name = name;
		this.description = description;
		this.elapseTime = elapseTime;
		this.startTime = startTime;
		this.stopTime = stopTime;
		this.distance = distance;
		this.maxSpeed = maxSpeed;
		this.minElevation = minElevation;
		this.maxElevation = maxElevation;
		this.elevationGain = elevationGain;
		this.avgMovingSpeed = avgMovingSpeed;
		this.minLat = minLat;
		this.maxLat = maxLat;
		this.minLon = minLon;
		this.maxLon = maxLon;
		this.step = step;
	}

	public int get_id() {
		return _id;
	}

	public int getCalorie() {
		return calorie;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getElapseTime() {
		return elapseTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public float getDistance() {
		return distance;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public float getMinElevation() {
		return minElevation;
	}

	public float getMaxElevation() {
		return maxElevation;
	}

	public float getElevationGain() {
		return elevationGain;
	}

	public float getAvgMovingSpeed() {
		return avgMovingSpeed;
	}

	public double getMinLat() {
		return minLat;
	}

	public double getMaxLat() {
		return maxLat;
	}

	public double getMinLon() {
		return minLon;
	}

	public double getMaxLon() {
		return maxLon;
	}

	public int getStep() {
		return step;
	}
}

/*
 * Holds the extremes of one track's points as a value with no setters: the latitude and longitude
 * bounding box, the altitude range and the top speed, all fixed once by the constructor.
 */
package com.melrelio.run_mate_gps.provider.io;

/**
 * Bounds of one track's points: latitude, longitude and altitude extremes and the top speed.
 */
public class LocationMinMax {

	private double maxLat, maxLon, minLat, minLon, maxSpeed, minAlt, maxAlt;

	/**
	 * Arguments are stored as given, and nothing checks that each minimum is not above its
	 * maximum.
	 */
	public LocationMinMax(double maxLat, double maxLon, double minLat, double minLon, double maxSpeed,
			double minAlt, double maxAlt) {
		this.maxLat = maxLat;
		this.maxLon = maxLon;
		this.minLat = minLat;
		this.minLon = minLon;
		this.maxSpeed = maxSpeed;
		this.minAlt = minAlt;
		this.maxAlt = maxAlt;
	}

	public double getMaxLat() {
		return maxLat;
	}

	public double getMaxLon() {
		return maxLon;
	}

	public double getMinLat() {
		return minLat;
	}

	public double getMinLon() {
		return minLon;
	}

	public double getMinAlt() {
		return minAlt;
	}

	public double getMaxAlt() {
		return maxAlt;
	}
}

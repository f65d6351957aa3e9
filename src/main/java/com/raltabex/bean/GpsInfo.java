/*
 * A plain latitude and longitude pair in degrees; coordinates that were never set read as 0.0.
 */
package com.raltabex.bean;

/**
 * GPS 坐标
 */
public class GpsInfo {

	private double latitude;

	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}

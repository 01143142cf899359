// Stand-in for Baidu location's BDLocation: one fix with its city and district.
package com.baidu.location;

public class BDLocation {

	private String city;
	private String district;
	private double latitude;
	private double longitude;
	private float radius;

	public BDLocation(String city, String district, double latitude, double longitude, float radius) {
		this.city = city;
		this.district = district;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}
}

// Stand-in for Baidu location's BDLocation: one fix with its city and district, and its type,
// which tells a fix from a failure.
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	private int locType;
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

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public int getLocType() {
		return locType;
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

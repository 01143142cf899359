// Stand-in for Baidu location's LocationClientOption: keeps the settings the app makes.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	public LocationMode locationMode;
	public boolean openGps;
	public String coorType;
	public String addrType;
	public boolean isNeedAddress;
	public int priority;
	public boolean isNeedLocationDescribe;
	public int scanSpan;
	public String serviceName;
	public boolean ignoreKillProcess;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setAddrType(String type) {
		addrType = type;
	}

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setIsNeedLocationDescribe(boolean need) {
		isNeedLocationDescribe = need;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void setServiceName(String name) {
		serviceName = name;
	}

	public void setIgnoreKillProcess(boolean ignore) {
		ignoreKillProcess = ignore;
	}
}

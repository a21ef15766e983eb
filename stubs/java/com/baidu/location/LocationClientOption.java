/*
 * Plain stand-in for the Baidu location SDK (com.baidu.location, not served): the client's settings;
 * only the scan span is used.
 */
package com.baidu.location;

public class LocationClientOption {

	int scanSpan;

	public void setNeedDeviceDirect(boolean need) {
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; below 1000 one fix only. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}

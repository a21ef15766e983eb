/*
 * Plain stand-in for the Baidu map SDK (com.baidu.mapapi, not served): an image for a map mark.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}

/*
 * Plain stand-in for the Baidu map SDK (com.baidu.mapapi, not served): a change of the map status.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}

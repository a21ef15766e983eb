/*
 * Plain stand-in for the Baidu map SDK (com.baidu.mapapi, not served): what is drawn over the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}

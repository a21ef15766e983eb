/*
 * Plain stand-in for the Baidu map SDK (com.baidu.mapapi, not served): a forward geocoding result,
 * which the stand-in never gives.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}

/*
 * Plain stand-in for the Baidu map SDK (com.baidu.mapapi, not served): what is at a point, its address
 * and the places near it (null when none).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {

	private final String address;
	private final AddressComponent addressDetail;
	private final LatLng location;
	private final List<PoiInfo> poiList;

	ReverseGeoCodeResult(String address, String street, LatLng location, List<PoiInfo> poiList) {
		this.address = address;
		this.addressDetail = new AddressComponent();
		this.addressDetail.street = street;
		this.location = location;
		this.poiList = poiList;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public LatLng getLocation() {
		return location;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}

	public static class AddressComponent {

		public String street;
	}
}

/*
 * One address record with read-only getters. Being Serializable lets it travel as an intent or
 * bundle extra.
 */
package com.rallarex.android.zhiyou.entity;

import java.io.Serializable;

public class Address implements Serializable {

	private String address;
	/**
	 * Each region is stored both as a code and as a display name: city and cityName, and likewise
	 * for county and province.
	 */
	private String city;
	private String cityName;
	private String county;
	private String countyName;
	private String id;
	/**
	 * Stored as a string rather than a boolean, so callers compare it against the text that marks
	 * the default address.
	 */
	private String isDefault;
	private String mobileNo;
	private String name;
	private String province;
	private String provinceName;
	private String zipCode;

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCounty() {
		return county;
	}

	public String getCountyName() {
		return countyName;
	}

	public String getId() {
		return id;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getName() {
		return name;
	}

	public String getProvince() {
		return province;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getZipCode() {
		return zipCode;
	}
}

/*
 * Ordered request parameters: LinkedHashMap keeps put order, so the encoded query follows it, and
 * putting a key again replaces the earlier value.
 */
package com.eldetec.android.geek.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void put(String key, int value) {
		params.put(key, String.valueOf(value));
	}

	public void put(String key, double value) {
		// Example: 1.5 becomes "1.5" and 2.0 becomes "2.0".
		params.put(key, String.valueOf(value));
	}

	public Map<String, String> getParams() {
		return params;
	}
}

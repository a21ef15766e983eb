/*
 * Boolean values stored in the same preferences file that StringCache uses.
 */
package com.eldetec.android.geek.cache;

public class BooleanCache {

	public static boolean is(String key, boolean def) {
		return StringCache.preferences().getBoolean(key, def);
	}

	/**
	 * Same as is.
	 */
	public static boolean get(String key, boolean def) {
		return is(key, def);
	}

	public static void put(String key, boolean value) {
		StringCache.preferences().edit().putBoolean(key, value).commit();
	}
}

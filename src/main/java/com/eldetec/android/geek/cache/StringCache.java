/*
 * String values in the application's private "geek_cache" preferences file, reached through
 * ActivityManager's context.
 */
package com.eldetec.android.geek.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldetec.android.geek.manager.ActivityManager;

public class StringCache {

	static SharedPreferences preferences() {
		return ActivityManager.getActivity().getContext()
				.getSharedPreferences("geek_cache", Context.MODE_PRIVATE);
	}

	public static String get(String key) {
		// An absent key gives null.
		return preferences().getString(key, null);
	}

	public static void put(String key, String value) {
		// commit writes synchronously before returning; a null value removes the key, as
		// SharedPreferences does.
		preferences().edit().putString(key, value).commit();
	}

	public static void remove(String key) {
		preferences().edit().remove(key).commit();
	}
}

/*
 * Static helpers for short toasts and debug-level log lines. The one-argument toast uses the
 * activity held by ActivityManager and shows nothing when that activity is null.
 */
package com.eldetec.android.geek.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.eldetec.android.geek.manager.ActivityManager;

public class PrintUtil {
	public static void toastMakeText(String message) {
		Activity activity = ActivityManager.getActivity().get();
		if (null != activity) {
			toastMakeText(activity, message);
		}
	}

	public static void toastMakeText(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public static void log(Object msg) {
		// String.valueOf turns a null msg into "null" and sends it under the fixed tag "--->".
		log("--->", String.valueOf(msg));
	}

	public static void log(String Tag, String Message) {
		Log.d(Tag, Message);
	}
}

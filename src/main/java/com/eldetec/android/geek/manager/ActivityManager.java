/*
 * Keeps live activities in the order they last registered, newest at the end, behind synchronized
 * access. Activities add themselves on create and resume and remove themselves on destroy. The
 * finish methods read this list, and getContext supplies the application context to the cache and
 * image code.
 */
package com.eldetec.android.geek.manager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 存活Activity的栈,最后一个为当前Activity
 */
public class ActivityManager {
	private static final ActivityManager INSTANCE = new ActivityManager();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityManager getActivity() {
		return INSTANCE;
	}

	public synchronized void add(Activity activity) {
		// Removing first moves an activity that is already listed to the top instead of listing it
		// twice.
		activities.remove(activity);
		activities.add(activity);
	}

	public synchronized void remove(Activity activity) {
		activities.remove(activity);
	}

	public synchronized Activity get() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public synchronized Activity get(Class<?> cls) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			// Matches the exact class, not subclasses, searching newest first.
			if (activities.get(i).getClass() == cls) {
				return activities.get(i);
			}
		}
		return null;
	}

	public void finish() {
		Activity activity = get();
		if (activity != null) {
			activity.finish();
		}
	}

	public void finishAll() {
		finishExceptOne(null);
	}

	public void finishExceptOne(Class<?> cls) {
		List<Activity> copy;
		synchronized (this) {
			// A copy taken under the lock keeps the loop unaffected by removals that finishing
			// triggers, and finish is not called while the lock is held.
			copy = new ArrayList<Activity>(activities);
		}
		for (Activity activity : copy) {
			// With cls null no activity matches, so every activity is finished.
			if (activity.getClass() != cls) {
				activity.finish();
			}
		}
	}

	/**
	 * 应用的Context:当前的Application
	 */
	public Context getContext() {
		try {
			// Reflection on android.app.ActivityThread.currentApplication; any failure becomes
			// IllegalStateException.
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("no application context", e);
		}
	}
}

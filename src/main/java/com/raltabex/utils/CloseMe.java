/*
 * Keeps weak references to every activity registered through add, so the list does not keep them
 * alive. close finishes those still alive and not already finishing, then empties the list.
 */
package com.raltabex.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * activity容器：退出程序时关闭所有加入的activity
 */
public class CloseMe {

	private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static void add(Activity activity) {
		// Entries are removed only by close, so each add grows the list until then, even after its
		// activity is gone.
		activities.add(new WeakReference<Activity>(activity));
	}

	public static void close() {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}

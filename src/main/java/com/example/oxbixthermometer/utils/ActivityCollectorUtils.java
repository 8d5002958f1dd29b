/*
 * Keeps a static list of activities that add and remove themselves, and closes them all at once.
 */
package com.example.oxbixthermometer.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, so that logging out can close them all.
 */
public class ActivityCollectorUtils {
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every collected screen that is not already finishing. Each one removes itself in
	 * onDestroy.
	 */
	public static void finishAll() {
		// Walking a copy keeps the loop valid even if an activity is removed from the list while
		// the loop runs.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}

/*
 * Hands out one lazily created shared instance and reports whether the app's process has left the
 * foreground, by scanning the running processes for one named after the package.
 */
package com.dalroto.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Task state helpers, used by BackgroundHelper.
 */
public class TaskUtils {

	private static TaskUtils instance;

	/**
	 * Synchronized so two threads can't each create an instance.
	 */
	public static synchronized TaskUtils getInstance() {
		if (instance == null)
			instance = new TaskUtils();
		return instance;
	}

	/**
	 * True when the activity's process is no longer in the foreground.
	 */
	public boolean wentToBackground(Activity activity) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// The first process named exactly as the package decides: any importance other
				// than foreground counts as background.
				if (process.processName.equals(activity.getPackageName()))
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		// A null list, or no process with the package's name, is treated as background.
		return true;
	}
}

package com.dalroto.medialib.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

public class ViewUtils {
	
	/**
	 * Removes a global layout listener using the method available on the running
	 * Android version (removeOnGlobalLayoutListener exists from API 16 on).
	 * @param it the view to remove listener from
	 * @param victim the listener to be removed
	 */
	@SuppressWarnings("deprecation")
	public static void removeOnGlobalLayoutListener(View it, OnGlobalLayoutListener victim) {
		// removeOnGlobalLayoutListener exists only from API 16. Older versions only have the
		// misspelled, deprecated removeGlobalOnLayoutListener.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			removeOnGlobalLayoutListenerV16Minus(it, victim);
		else
			removeOnGlobalLayoutListenerV16Plus(it, victim);
	}

	/***
	 * Wrapper to remain compatible with previous API
	 * 
	 * @param view
	 * @param victim
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void removeOnGlobalLayoutListenerV16Plus(View view, OnGlobalLayoutListener victim) {
		view.getViewTreeObserver().removeOnGlobalLayoutListener(victim);
	}

	/***
	 * Wrapper to remain compatible with previous API
	 * 
	 * @param view
	 * @param victim
	 */
	private static void removeOnGlobalLayoutListenerV16Minus(View view, OnGlobalLayoutListener victim) {
		view.getViewTreeObserver().removeGlobalOnLayoutListener(victim);
	}
}

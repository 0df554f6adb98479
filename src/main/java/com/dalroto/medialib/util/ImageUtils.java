package com.dalroto.medialib.util;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ImageUtils {
	
	/**
	 * Set background to view depending it android version
	 * @param view the view where to set background
	 * @param background drawable target
	 */
	@SuppressWarnings("deprecation")
	public static void setViewBackground(View view, Drawable background) {
	    // setBackground exists only from API 16, so older devices must use the deprecated
	    // setBackgroundDrawable.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	        setBackgroundV16Minus(view, background);
	    } else {
	    	setBackgroundV16Plus(view, background);

	    }
	}

	/**
	 * Only called when SDK_INT is at least JELLY_BEAN, so the API lint warning here is suppressed.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void setBackgroundV16Plus(View view, Drawable background) {
		view.setBackground(background);
	}

	private static void setBackgroundV16Minus(View view, Drawable background) {
		view.setBackgroundDrawable(background);
	}
}

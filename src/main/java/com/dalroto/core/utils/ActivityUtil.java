package com.dalroto.core.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Lets an app replace a library screen by a subclass named like it plus "Extended".
 */
public class ActivityUtil {

	/**
	 * Intent for the class named like the given one plus "Extended" where such a class exists,
	 * else for the given class.
	 */
	public static Intent createIntent(Context context, Class<?> activityClass) {
		Class<?> target = activityClass;
		try {
			// For example, SettingsActivity opens SettingsActivityExtended, looked up with the
			// same class loader.
			target = Class.forName(activityClass.getName() + "Extended", true, activityClass.getClassLoader());
		} catch (ClassNotFoundException e) {
			// No extension: the given class is opened
		}
		return new Intent(context, target);
	}
}

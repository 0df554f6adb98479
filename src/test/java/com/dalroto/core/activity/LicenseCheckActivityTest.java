/*
 * Checks that a licence check whose answer is a refusal calls only the refusal hook of an app's
 * subclass, and that the application records it as both checked and refused. A second application
 * object attached to the same base context must then report the same result. The check's callbacks
 * are run by idling the main looper before anything is asserted.
 */
package com.dalroto.core.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.dalroto.core.application.BaseApplication;

import net.syrevia.paint.disney.PaintApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckActivityTest {

	/** The subclass an app writes. */
	public static class AppLicenseCheckActivity extends LicenseCheckActivity {
		/**
		 * Each hook sets one flag. The test reads all three after the check, so it can see that
		 * exactly one outcome fired.
		 */
		boolean allowed, refused, error;

		@Override
		protected void doAllow() { allowed = true; }

		@Override
		protected void doDontAllow() { refused = true; }

		@Override
		protected void doApplicationError() { error = true; }
	}

	@Test
	public void licenceServerRefusesAndTheRefusalIsKept() {
		AppLicenseCheckActivity activity = Robolectric.setupActivity(AppLicenseCheckActivity.class);
		BaseApplication application = (BaseApplication) activity.getApplication();
		assertFalse(application.hasLVLBeenChecked());

		activity.checkLicense(activity, "device-1", activity.getPackageName());
		// Runs the tasks posted to the main looper, so an outcome delivered there has reached the
		// hooks before the asserts.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.refused);
		assertFalse(activity.allowed || activity.error);
		assertTrue(application.hasLVLBeenChecked());
		assertFalse(application.isLVL());

		// A new PaintApplication is given the first one's base context through reflection. The
		// asserts after it only pass if the checked state and the refusal can be read back through
		// that context, not only from the first object.
		BaseApplication restarted = new PaintApplication();
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
				ClassParameter.from(Context.class, application.getBaseContext()));
		assertTrue(restarted.hasLVLBeenChecked());
		assertFalse(restarted.isLVL());
	}
}

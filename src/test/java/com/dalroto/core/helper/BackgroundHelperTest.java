/*
 * Drives a BackgroundHelper attached to an activity. Screen on and off broadcasts must update
 * isScreenOn and reach the delegate in order. wentToBackground must follow the importance that
 * ActivityManager reports for the app's process. After onDestroy, no broadcast may reach the
 * helper. Each broadcast is delivered by idling the main looper.
 */
package com.dalroto.core.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundHelperTest {

	@Test
	public void screenBroadcastsReachDelegateAndBackgroundIsReported() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Collects the delegate calls in the order they arrive, so the order of on and off is
		// checked too.
		final List<String> events = new ArrayList<String>();
		BackgroundHelper.Delegate delegate = new BackgroundHelper.Delegate() {
			public void screenOff() { events.add("off"); }
			public void screenOn() { events.add("on"); }
		};
		BackgroundHelper helper = new BackgroundHelper(activity, delegate);

		send(activity, Intent.ACTION_SCREEN_ON);
		assertTrue(helper.isScreenOn());
		send(activity, Intent.ACTION_SCREEN_OFF);
		assertFalse(helper.isScreenOn());
		assertEquals(Arrays.asList("on", "off"), events);

		// foreground while the app's process is, background once the system demotes it
		assertFalse(helper.wentToBackground());
		// The only listed process carries the app's package name and cached importance. With that
		// entry, wentToBackground turns from false to true.
		RunningAppProcessInfo process = new RunningAppProcessInfo(activity.getPackageName(), 1, null);
		process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		assertTrue(helper.wentToBackground());

		// after onDestroy no broadcast reaches it
		helper.onDestroy();
		send(activity, Intent.ACTION_SCREEN_ON);
		assertFalse(helper.isScreenOn());
		// Still two entries: the screen-on broadcast sent after onDestroy added nothing.
		assertEquals(2, events.size());
	}

	private static void send(Activity activity, String action) {
		activity.sendBroadcast(new Intent(action));
		// Broadcast receivers run on the main looper. Idling delivers the broadcast before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

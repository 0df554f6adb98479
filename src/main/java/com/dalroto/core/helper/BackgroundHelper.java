/*
 * Tracks whether the screen is on for an activity and passes screen-on and screen-off broadcasts
 * to a delegate. The constructor seeds the state from the power service and registers a receiver
 * that updates isScreenOn and calls the delegate. onDestroy unregisters that receiver. The
 * activity and delegate are held through weak references, and wentToBackground hands the check to
 * TaskUtils.
 */
package com.dalroto.core.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import com.dalroto.core.utils.TaskUtils;

import java.lang.ref.WeakReference;

public class BackgroundHelper {

	private static final String LOG_TAG = "BackgroundHelper";

	private BroadcastReceiver receiver;

	private boolean isScreenOn = false;

	private WeakReference<Activity> activityReference;
	private WeakReference<Delegate> delegateReference;

	public BackgroundHelper(Activity activity, Delegate delegate) {
		activityReference = new WeakReference<Activity>(activity);
		delegateReference = new WeakReference<Delegate>(delegate);
		// Starts from the screen's state now; the broadcasts keep it up to date.
		isScreenOn = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).isInteractive();
		createBroadcastReceiver();
	}

	/**
	 * Unregisters only while the activity is still reachable. The receiver field is not cleared
	 * afterwards, so a second call would try to unregister the same receiver again.
	 */
	public void onDestroy() {
		Activity activity = activityReference.get();
		if (receiver != null && activity != null) {
			activity.unregisterReceiver(receiver);
		}
	}

	public boolean isScreenOn() {
		return isScreenOn;
	}

	/**
	 * Returns true when the activity has already been collected, so a vanished activity counts as
	 * being in the background.
	 */
	public boolean wentToBackground() {
		Activity activity = activityReference.get();
		return activity != null ? TaskUtils.getInstance().wentToBackground(
				activity) : true;
	}

	private void createBroadcastReceiver() {
		// The delegate is read only once, here. The final local keeps a strong reference to it for
		// as long as the receiver lives, and a null delegate just skips the callbacks.
		final Delegate delegate = delegateReference.get();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
					Log.d(LOG_TAG, "Screen On");
					isScreenOn = true;
					if (delegate != null) {
						delegate.screenOn();
					}
				}

				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					Log.d(LOG_TAG, "Screen Off");
					isScreenOn = false;
					if (delegate != null) {
						delegate.screenOff();
					}
				}
			}

		};

		Activity activity = activityReference.get();
		if (activity != null) {
			// The platform delivers the screen on and off actions only to receivers registered at
			// runtime. Nothing is registered if the activity is already gone.
			activity.registerReceiver(receiver, new IntentFilter(
					Intent.ACTION_SCREEN_ON));
			activity.registerReceiver(receiver, new IntentFilter(
					Intent.ACTION_SCREEN_OFF));
		}
	}

	public interface Delegate {

		void screenOff();

		void screenOn();

	}
}

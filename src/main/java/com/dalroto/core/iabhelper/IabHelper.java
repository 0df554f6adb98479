package com.dalroto.core.iabhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

/**
 * Talks to the store's billing service. Every answer comes to its listener on the main thread.
 */
public class IabHelper {

	private static final String TAG = "IabHelper";

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	/**
	 * Posting to the main looper runs every listener on the main thread, always after the calling
	 * method has returned.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean setupDone = false;
	private boolean debugLog = false;

	/**
	 * The public key verifies the store's purchase signatures; the stand-in store signs nothing,
	 * so it is not used here.
	 */
	public IabHelper(Context context, String publicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	/**
	 * Throws IllegalStateException when setup already ran.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		if (setupDone)
			throw new IllegalStateException("IAB helper is already set up.");
		logDebug("Starting in-app billing setup.");
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Marked done on the main thread, just before the listener hears the result.
				setupDone = true;
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	/**
	 * Reads the owned products. The stand-in store has no product details, so querySkuDetails and
	 * moreSkus change nothing.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		logDebug("Querying inventory.");
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The owned list is read when the post runs, not when the query was made.
				Inventory inventory = new Inventory(BillingService.getOwnedSkus());
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	/**
	 * A purchase the store does not complete is reported as user cancelled (-1005).
	 */
	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener) {
		logDebug("Launching purchase flow for " + sku);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Any result other than RESULT_OK gives a null Purchase, so listeners must check
				// the result before using it.
				if (BillingService.purchase(sku) == BillingService.RESULT_OK)
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
				else
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			}
		});
	}

	/**
	 * The stand-in store answers purchases directly, not through an activity result, so no result
	 * is handled here.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// False tells the caller that the result was not consumed here.
		return false;
	}

	/**
	 * Drops answers not yet delivered.
	 */
	public void dispose() {
		logDebug("Disposing.");
		// A null token removes every pending post, so listeners of unfinished calls are never
		// called.
		handler.removeCallbacksAndMessages(null);
	}

	private void logDebug(String msg) {
		// Off by default; enableDebugLogging turns on Log.d output.
		if (debugLog)
			Log.d(TAG, msg);
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}
}

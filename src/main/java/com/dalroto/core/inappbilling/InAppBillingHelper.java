/*
 * Wraps IabHelper so an activity can set up in-app billing, query inventory and buy items. Each
 * asynchronous result becomes a Delegate callback, and its data goes to the InAppBilling
 * application. setup() starts the IabHelper, and the activity forwards onActivityResult so that
 * purchase results and alert-activity results come back here. Each request stores a fresh static
 * listener that holds this helper weakly and routes its result to a matching doProcess method.
 * Each of those methods checks for disposal before it looks at the result. Errors either show a
 * local dialog or, with useCustomAlertActivity, go to showAlertActivity with a request code that
 * later returns through onActivityResult.
 */
package com.dalroto.core.inappbilling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.dalroto.core.iabhelper.IabHelper;
import com.dalroto.core.iabhelper.IabResult;
import com.dalroto.core.iabhelper.Inventory;
import com.dalroto.core.iabhelper.Purchase;

import java.lang.ref.WeakReference;

public class InAppBillingHelper {

	private static final String TAG = "InAppBillingHelper";

	/**
	 * These are request codes handed to showAlertActivity. When the alert activity returns with
	 * one, onActivityResult maps it back to a failure callback; 1002 and 1003 both end in
	 * inAppProductInventoryFailed.
	 */
	private static final int REQUEST_IAB_SETUP_FAILED = 1001;
	private static final int REQUEST_IAB_INVENTORY_EXCEPTION = 1002;
	private static final int REQUEST_IAB_INVENTORY_FAILURE = 1003;
	/**
	 * Passed to launchPurchaseFlow. Results with this code are offered to
	 * iabHelper.handleActivityResult before the switch in onActivityResult.
	 */
	private static final int IAB_PURCHASE_REQUEST = 1004;
	private static final int REQUEST_IAB_PURCHASE_EXCEPTION = 1005;

	// The helper object
	private IabHelper iabHelper;

	/**
	 * These fields hold strong references to the current listener of each request type. The
	 * listeners point back only weakly, so these fields keep them alive until onDestroy clears
	 * them.
	 */
	private IABSetupFinishedListener iabSetupListener = null;
	private IABUpdateUserPurchasesListener iabUpdateUserPurchasesListener = null;
	private IABSynchronizeInventoryListener iabSynchronizeInventoryListener = null;
	private IABPurchaseListener iabPurchaseListener = null;

	private WeakReference<Activity> activityReference;
	private WeakReference<InAppBilling> applicationReference;
	private WeakReference<Delegate> delegateReference;

	/**
	 * When true, errors go to the delegate's showAlertActivity with a request code. When false, an
	 * AlertDialog is shown here and the failure callback is called directly.
	 */
	private boolean useCustomAlertActivity;

	/**
	 * Set only when a purchase throws in custom-alert mode, so the later
	 * REQUEST_IAB_PURCHASE_EXCEPTION result can name the sku that failed.
	 */
	private String mSku;

	public InAppBillingHelper(Activity activity, InAppBilling application,
			Delegate delegate, boolean useCustomAlertActivity,
			String storePublicKey) {
		activityReference = new WeakReference<Activity>(activity);
		applicationReference = new WeakReference<InAppBilling>(application);
		delegateReference = new WeakReference<Delegate>(delegate);
		this.useCustomAlertActivity = useCustomAlertActivity;

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		Log.d(TAG, "Initializing in-app billing services");
		// The weak reference was set just above, so this is the activity passed to the
		// constructor.
		iabHelper = new IabHelper(activityReference.get(), storePublicKey);

		// enable debug logging
		iabHelper.enableDebugLogging(true);
	}

	public void onDestroy() {

		// A result that arrives after this finds iabHelper null, and the doProcess methods report
		// that case as failure.
		iabSetupListener = null;
		iabPurchaseListener = null;
		iabUpdateUserPurchasesListener = null;
		iabSynchronizeInventoryListener = null;

		if (iabHelper != null) {
			// Errors from dispose are logged and swallowed, so teardown still reaches the line
			// that clears the field.
			try {
				iabHelper.dispose();
			} catch (Throwable ex) {
				Log.e(TAG, "Can't disponse iabHelper", ex);
			}
			iabHelper = null;
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A null iabHelper, or a code it does not handle, falls through to the switch; codes other
		// than the four listed are ignored. For example, if a synchronize query fails in
		// custom-alert mode, showAlertActivity gets 1003. When that activity returns here, the
		// switch calls inAppProductInventoryFailed.
		if (iabHelper == null
				|| !iabHelper.handleActivityResult(requestCode, resultCode,
						data)) {

			Delegate delegate = delegateReference.get();

			// not handled by IabHelper, so handle it ourselves
			switch (requestCode) {
			case REQUEST_IAB_SETUP_FAILED:
				delegate.inAppSetupFailed();
				break;

			case REQUEST_IAB_INVENTORY_EXCEPTION:
			case REQUEST_IAB_INVENTORY_FAILURE:
				delegate.inAppProductInventoryFailed();
				break;

			case REQUEST_IAB_PURCHASE_EXCEPTION:
				delegate.inAppPurchaseFailed(mSku);
				break;

			}

		}
	}

	public void setup() {
		Delegate delegate = delegateReference.get();
		iabSetupListener = new IABSetupFinishedListener(this);
		// Any throwable from startSetup is logged as an already finished setup and reported at
		// once as inAppSetupSuccess, without waiting for the listener.
		try {
			iabHelper.startSetup(iabSetupListener);
		} catch (Throwable e) {
			Log.d(TAG, "IABHelper is already set up");
			delegate.inAppSetupSuccess();
		}
	}

	public void updateUserPurchases() {
		Delegate delegate = delegateReference.get();
		iabUpdateUserPurchasesListener = new IABUpdateUserPurchasesListener(
				this);

		try {
			// Unlike synchronizeInventory, this passes false and no sku list. Its result is only
			// checked for owned skus and then passed on whole.
			iabHelper.queryInventoryAsync(false, null,
					iabUpdateUserPurchasesListener);
		} catch (Throwable ex) {
			Log.e(TAG, "Error updating user purchases", ex);

			String message = "Error updating user purchases";
			if (useCustomAlertActivity) {
				// Let the delegate's activity show the alert
				delegate.showAlertActivity(message,
						REQUEST_IAB_INVENTORY_EXCEPTION);
			} else {
				alert(message);
				delegate.inAppUpdatePurchasesFailed();
			}
		}
	}

	public void synchronizeInventory() {
		InAppBilling application = applicationReference.get();
		Delegate delegate = delegateReference.get();
		iabSynchronizeInventoryListener = new IABSynchronizeInventoryListener(
				this);
		try {
			// Passes true and the application's product ids. The resulting inventory is handed to
			// the application's synchronizeInventory on success.
			iabHelper.queryInventoryAsync(true,
					application.getInAppProducts(),
					iabSynchronizeInventoryListener);
		} catch (Throwable ex) {
			Log.e(TAG, "Error synchronizing inventory", ex);

			String message = "Error synchronizing inventory";
			if (useCustomAlertActivity) {
				// Let the delegate's activity show the alert
				delegate.showAlertActivity(message,
						REQUEST_IAB_INVENTORY_EXCEPTION);
			} else {
				alert(message);
				delegate.inAppProductInventoryFailed();
			}
		}
	}

	public void purchase(String sku) {
		Activity activity = activityReference.get();
		Delegate delegate = delegateReference.get();
		iabPurchaseListener = new IABPurchaseListener(this);
		try {
			// Results carrying IAB_PURCHASE_REQUEST come back through onActivityResult, which
			// offers them to iabHelper first.
			iabHelper.launchPurchaseFlow(activity, sku, IAB_PURCHASE_REQUEST,
					iabPurchaseListener);
		} catch (Throwable t) {
			Log.e(TAG, "Error purchasing", t);

			String message = String.format("Error purchasing %s",
					t.getLocalizedMessage());
			if (useCustomAlertActivity) {
				// Let the delegate's activity show the alert
				mSku = sku;
				delegate.showAlertActivity(message,
						REQUEST_IAB_PURCHASE_EXCEPTION);
			} else {
				alert(message);
				delegate.inAppPurchaseFailed(sku);
			}
		}
	}

	private void alert(String message) {
		Log.d(TAG, "Showing alert dialog: " + message);
		Activity activity = activityReference.get();
		// The dialog is built on the activity. Its neutral OK button has no listener, so pressing
		// it only dismisses the dialog.
		AlertDialog.Builder bld = new AlertDialog.Builder(activity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	private void doProcessSetupResult(IabResult result) {
		Delegate delegate = delegateReference.get();
		Log.d(TAG, "Setup finished.");

		// Response code 3 gets its own fixed message. Any other failing code is reported with its
		// number and text; for example, code 5 becomes "Problem setting up in-app billing: code 5
		// message " followed by the result's message.
		if (!result.isSuccess()) {

			String message;
			switch (result.getResponse()) {
			case 3:
				message = "Google Play Market app is not updated";
				break;
			default:
				message = String.format(
						"Problem setting up in-app billing: code %d message %s",
						result.getResponse(), result.getMessage());
			}

			Log.d(TAG, String.format("Error setting up in-app service %s",
					message));

			if (useCustomAlertActivity) {
				// Let the delegate's activity show the alert
				delegate.showAlertActivity(message, REQUEST_IAB_SETUP_FAILED);
			} else {
				alert(message);
				delegate.inAppSetupFailed();
			}

			return;

		} else if (iabHelper == null) {
			// helper was disposed while setup was running
			Log.d(TAG, "IAB Helper got null during setup");
			delegate.inAppSetupFailed();
		} else {
			delegate.inAppSetupSuccess();
		}
	}

	private void doProcessUpdateUserPurchasesResult(IabResult result,
			Inventory inventory) {
		Log.d(TAG, "Query inventory finished. (for update user purchases)");

		Delegate delegate = delegateReference.get();
		InAppBilling application = applicationReference.get();

		// Disposal is checked before the result, so a query that finishes after onDestroy reports
		// inAppUpdatePurchasesFailed whatever its outcome.
		if (iabHelper == null) { // see if IabHelper was disposed of
			Log.d(TAG, "IAB Helper got null during setup");
			delegate.inAppUpdatePurchasesFailed();
		} else if (result.isFailure()) {
			Log.d(TAG,
					String.format(
							"Error querying in-app inventory (for update user purchases) %d",
							result.getResponse()));

			String message = "Failed to query inventory: " + result;
			if (useCustomAlertActivity) {
				// Let the delegate's activity show the alert
				delegate.showAlertActivity(message,
						REQUEST_IAB_INVENTORY_FAILURE);
			} else {
				alert(message);
			}

		} else {
			Log.d(TAG, "Query inventory was successful.");
			// With no owned skus, the application is not called and the delegate gets
			// inAppUpdatePurchasesEmpty. Otherwise the whole inventory goes to updateUserPurchases
			// before the success callback.
			if (inventory.getAllOwnedSkus().size() == 0) {
				delegate.inAppUpdatePurchasesEmpty();
			} else {
				application.updateUserPurchases(inventory);
				delegate.inAppUpdatePurchasesSuccess();
			} 
		}
	}

	private void doProcessSynchronizeInventoryResult(IabResult result,
			Inventory inventory) {
		Log.d(TAG, "Query inventory finished.");

		Delegate delegate = delegateReference.get();
		InAppBilling application = applicationReference.get();

		// The checks follow the same order as the update handler. On success, though, the
		// inventory always reaches the application, whatever it contains.
		if (iabHelper == null) { // see if IabHelper was disposed of
			Log.d(TAG, "IAB Helper got null during setup");
			delegate.inAppProductInventoryFailed();
		} else if (result.isFailure()) {
			Log.d(TAG,
					String.format("Error querying in-app inventory %d",
							result.getResponse()));

			String message = "Failed to query inventory: " + result;
			if (useCustomAlertActivity) {
				// Let the delegate's activity show the alert
				delegate.showAlertActivity(message,
						REQUEST_IAB_INVENTORY_FAILURE);
			} else {
				alert(message);
			}

		} else {
			Log.d(TAG, "Query inventory was successful.");
			application.synchronizeInventory(inventory);
			delegate.inAppProductInventorySuccess();
		}
	}

	private void doProcessPurchaseResult(IabResult result, Purchase purchase) {
		Log.d(TAG, String.format("Purchase finished: %s %s", result, purchase));

		Delegate delegate = delegateReference.get();
		InAppBilling application = applicationReference.get();

		// The sku stays null whenever no purchase object came back, and every callback below then
		// receives null.
		String sku = null;
		if (purchase != null) {
			sku = purchase.getSku();
		}

		// The -1005 response is checked before isFailure, so it reaches inAppPurchaseFailed
		// without a dialog. Other failures always show the dialog here, whatever
		// useCustomAlertActivity says.
		if (iabHelper == null) {
			delegate.inAppPurchaseFailed(sku);
		} else if (result.getResponse() == -1005) {
			// user canceled
			delegate.inAppPurchaseFailed(sku);
		} else if (result.isFailure()) {
			alert("Error purchasing: " + result);
			delegate.inAppPurchaseFailed(sku);
		} else {
			Log.d(TAG, "Purchase successful.");
			// The application records the purchase before the delegate hears of success.
			application.purchased(sku);
			delegate.inAppPurchaseSuccess(sku);
		}
	}

	/**
	 * Callbacks the activity implements to hear each request's outcome. The code given to
	 * showAlertActivity is the one matched again in onActivityResult.
	 */
	public interface Delegate {

		void inAppProductInventoryFailed();

		void inAppProductInventorySuccess();

		void inAppSetupFailed();

		void inAppSetupSuccess();

		void inAppPurchaseFailed(String sku);

		void inAppPurchaseSuccess(String sku);

		void inAppUpdatePurchasesFailed();

		void inAppUpdatePurchasesSuccess();

		void inAppUpdatePurchasesEmpty();

		void showAlertActivity(String message, int errorCode);
	}

	/**
	 * Static, so it holds no implicit reference to the outer helper. It reaches the helper through
	 * a weak reference and forwards the setup result to doProcessSetupResult.
	 */
	static class IABSetupFinishedListener implements
			IabHelper.OnIabSetupFinishedListener {

		private WeakReference<InAppBillingHelper> helperReference;

		IABSetupFinishedListener(InAppBillingHelper helper) {
			helperReference = new WeakReference<InAppBillingHelper>(helper);
		}

		@Override
		public void onIabSetupFinished(IabResult result) {
			InAppBillingHelper helper = helperReference.get();
			helper.doProcessSetupResult(result);

		}

	}

	/**
	 * Forwards the owned-purchase query result to doProcessUpdateUserPurchasesResult through the
	 * weakly held helper.
	 */
	static class IABUpdateUserPurchasesListener implements
			IabHelper.QueryInventoryFinishedListener {

		private WeakReference<InAppBillingHelper> helperReference;

		IABUpdateUserPurchasesListener(InAppBillingHelper helper) {
			helperReference = new WeakReference<InAppBillingHelper>(helper);
		}

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			InAppBillingHelper helper = helperReference.get();
			helper.doProcessUpdateUserPurchasesResult(result, inv);
		}

	}

	/**
	 * Forwards the product query result to doProcessSynchronizeInventoryResult through the weakly
	 * held helper.
	 */
	static class IABSynchronizeInventoryListener implements
			IabHelper.QueryInventoryFinishedListener {

		private WeakReference<InAppBillingHelper> helperReference;

		IABSynchronizeInventoryListener(InAppBillingHelper helper) {
			helperReference = new WeakReference<InAppBillingHelper>(helper);
		}

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {

			InAppBillingHelper helper = helperReference.get();
			helper.doProcessSynchronizeInventoryResult(result, inv);
		}

	}

	/**
	 * Forwards the purchase result and purchase info to doProcessPurchaseResult through the weakly
	 * held helper.
	 */
	static class IABPurchaseListener implements
			IabHelper.OnIabPurchaseFinishedListener {

		private WeakReference<InAppBillingHelper> helperReference;

		public IABPurchaseListener(InAppBillingHelper helper) {
			helperReference = new WeakReference<InAppBillingHelper>(helper);
		}

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {

			InAppBillingHelper helper = helperReference.get();
			helper.doProcessPurchaseResult(result, info);
		}

	}

}

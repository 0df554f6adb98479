/*
 * Abstract activity that refreshes the user's in-app purchases and reports the outcome in short
 * toasts. A subclass supplies the billing helper in onCreate. Each onStart shows a status text and
 * runs setup, a successful setup triggers a purchases update, and the helper's result arrives
 * through the delegate callbacks. Activity results go to the helper before the framework, and the
 * helper is released in onDestroy. The purchase, inventory and alert callbacks do nothing here.
 */
package com.dalroto.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalroto.core.R;
import com.dalroto.core.inappbilling.InAppBillingHelper;

public abstract class BaseInAppUpdatePurchasesActivity extends Activity implements InAppBillingHelper.Delegate {

	/**
	 * Result values grouped for callers of this activity; SimpleInAppUpdatePurchasesActivity sets
	 * them as its result.
	 */
	public final static int IN_APP_USER_PURCHASES_UPDATED				= 0;
	public final static int IN_APP_SETUP_FAILED							= 1;
	public final static int IN_APP_USER_PURCHASES_NOT_UPDATED			= 2;
	public final static int IN_APP_USER_PURCHASES_EMPTY					= 3;
	
	public final static int R_C_UPDATE_PURCHASES						= 90005;
		
	// In app billing helper used for update in app purchases.
	private InAppBillingHelper mInAppBillingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		initInAppServices();
	}

	@Override
	protected void onDestroy() {
		
		mInAppBillingHelper.onDestroy();		
		
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (mInAppBillingHelper != null) { 
			mInAppBillingHelper.onActivityResult(requestCode, resultCode, data);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
		updateStatus(getString(R.string.updating_user_purchases));
		
		// Setup runs on every start, not just once, and is skipped if the subclass factory
		// returned null.
		if (mInAppBillingHelper != null) {
			mInAppBillingHelper.setup();
		}
	}
	
	private void initInAppServices() {
		
		mInAppBillingHelper = createInAppBillingHelper();
	}
		
	// InAppBillingHelper.Delegate interface implementation

	@Override
	public void inAppSetupSuccess() {
		
		// The purchases update is requested only after setup succeeds. A failed setup just shows a
		// toast and stops there.
		if (mInAppBillingHelper != null) {
			mInAppBillingHelper.updateUserPurchases();
		}
	}

	@Override
	public void inAppSetupFailed() {
		
		Toast.makeText(this, getString(R.string.in_app_setup_failed), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void inAppUpdatePurchasesSuccess() {
		
		Toast.makeText(this, getString(R.string.in_app_purchases_updated), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void inAppUpdatePurchasesFailed() {
		
		Toast.makeText(this, getString(R.string.in_app_purchases_not_updated), Toast.LENGTH_SHORT).show();
	}

	/**
	 * An empty purchase list gets no toast, unlike the updated and not-updated outcomes.
	 */
	@Override
	public void inAppUpdatePurchasesEmpty() {
	}
	
	@Override
	public void inAppPurchaseSuccess(String sku) {}

	@Override
	public void inAppPurchaseFailed(String sku) {}
	
	@Override
	public void inAppProductInventorySuccess() {}

	@Override
	public void inAppProductInventoryFailed() {}

	@Override
	public void showAlertActivity(String message, int requestCode) {}
	
	protected abstract void updateStatus(String status);
	protected abstract InAppBillingHelper createInAppBillingHelper();
}

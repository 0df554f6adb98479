/*
 * Abstract activity that ties a cloud load helper to its lifecycle. It builds and sets up the
 * helper in onCreate, starts and stops it with the activity, and passes activity results to it.
 * The helper reports back through the delegate methods a subclass implements, and the subclass
 * shows progress through updateStatus.
 */
package com.dalroto.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalroto.core.R;
import com.dalroto.core.application.BaseApplication;
import com.dalroto.core.gameservices.CloudLoadHelper;

public abstract class BaseCloudLoadActivity extends Activity implements CloudLoadHelper.Delegate {

	// Cloud helper used for load the data from cloud.
	private CloudLoadHelper mCloudLoadHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		mCloudLoadHelper = new CloudLoadHelper(this, (BaseApplication)getApplication(), this);
		mCloudLoadHelper.setup();
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
		// The status text is set before the helper starts, so it is already in place when the
		// helper begins its work.
		updateStatus(getString(R.string.loading_configuration_from_cloud));
		
		mCloudLoadHelper.onStart();
	}

	@Override
	protected void onStop() {
		
		mCloudLoadHelper.onStop();
		
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (mCloudLoadHelper != null) { 
			mCloudLoadHelper.onActivityResult(requestCode, resultCode, data);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void doUserSignIn() {
		
		// Uses the helper built in onCreate, so it is only valid after onCreate has run.
		mCloudLoadHelper.doUserSignIn();
	}
	
	protected abstract void updateStatus(String status);
}

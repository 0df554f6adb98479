/*
 * Abstract activity that ties a cloud save helper to its lifecycle. It builds and sets up the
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
import com.dalroto.core.gameservices.CloudSaveHelper;

public abstract class BaseCloudSaveActivity extends Activity implements CloudSaveHelper.Delegate {

	// Cloud helper used for save the data to cloud.
	private CloudSaveHelper mCloudSaveHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		mCloudSaveHelper = new CloudSaveHelper(this, (BaseApplication)getApplication(), this);
		mCloudSaveHelper.setup();
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
		// The status text is set before the helper starts, so it is already in place when the
		// helper begins its work.
		updateStatus(getString(R.string.saving_configuration_to_cloud));
		
		mCloudSaveHelper.onStart();
	}

	@Override
	protected void onStop() {
		
		mCloudSaveHelper.onStop();
		
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (mCloudSaveHelper != null) { 
			mCloudSaveHelper.onActivityResult(requestCode, resultCode, data);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void doUserSignIn() {
		
		// Uses the helper built in onCreate, so it is only valid after onCreate has run.
		mCloudSaveHelper.doUserSignIn();
	}
	
	protected abstract void updateStatus(String status);
}

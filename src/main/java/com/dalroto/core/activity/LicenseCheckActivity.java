package com.dalroto.core.activity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalroto.core.R;
import com.dalroto.core.application.BaseApplication;
import com.dalroto.core.licensing.AESObfuscator;
import com.dalroto.core.licensing.LicenseChecker;
import com.dalroto.core.licensing.LicenseCheckerCallback;
import com.dalroto.core.licensing.ServerManagedPolicy;

public abstract class LicenseCheckActivity extends Activity {

	private final static String LOG_TAG = "LicenseCheckActivity";
	// Salt for the AESObfuscator; replace with your own random bytes.
	private final static byte[] SALT = new byte[] { 
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
		0};
	
	public Context cnt;
	private LicenseCheckerCallback mLicenseCheckerCallback;
	private LicenseChecker mChecker;
	
	private void doCheck() {
		
		mChecker.checkAccess(mLicenseCheckerCallback);
	}
	
	/**
	 * Creates the checker here rather than in onCreate, so onDestroy skips the release when no
	 * check was ever started and mChecker is still null.
	 */
	protected void checkLicense(Context context, String deviceId, String packName) {
		cnt = context;
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();
		Log.d(LOG_TAG, "Check liscense. PackName: " + packName);
		mChecker = new LicenseChecker(context, new ServerManagedPolicy(context,
				new AESObfuscator(SALT, packName, deviceId)), getString(R.string.RSA_KEY)); // Your public licensing key.

		doCheck();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		if (mChecker != null) {
			mChecker.onDestroy();
		}
	}
	
	protected class MyLicenseCheckerCallback implements LicenseCheckerCallback {
	
		public void allow() {
	
			Log.d(LOG_TAG, "Check liscense: allow");
			// A result that arrives once the activity is finishing is dropped: no value is stored
			// and no hook runs.
			if (!isFinishing()) {
	
				// Licensed.
				((BaseApplication)getApplication()).setLVL(256);
				doAllow();
			}
		}
	
		public void dontAllow() {
	
			Log.d(LOG_TAG, "Check license: dontAllow");
			if (!isFinishing()) {
	
				// Not licensed.
				((BaseApplication)getApplication()).setLVL(561);
				doDontAllow();
			}
		}
	
		@Override
		public void applicationError(int errorCode) {
	
			Log.d(LOG_TAG, "Check liscense: error: " + errorCode);
			if (!isFinishing()) {
	
				// Retry.
				((BaseApplication)getApplication()).setLVL(291);
				doApplicationError();
			}
		}
	
		@Override
		public void allow(int reason) {
	
			Log.d(LOG_TAG, "Check liscense: allow");
			if (!isFinishing()) {
	
				((BaseApplication)getApplication()).setLVL(reason);
				doAllow();
			}
		}
	
		@Override
		public void dontAllow(int reason) {
	
			Log.d(LOG_TAG, "Check license: dontAllow");
			if (!isFinishing()) {
	
				((BaseApplication)getApplication()).setLVL(reason);
				doDontAllow();
			}
		}
	}	
	
	protected abstract void doAllow();
	protected abstract void doDontAllow();
	protected abstract void doApplicationError();
}

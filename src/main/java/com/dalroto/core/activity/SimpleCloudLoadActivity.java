/*
 * Cloud load screen built on BaseCloudLoadActivity. It shows a status line, a not-connected note,
 * and sign-in and continue buttons, and it toasts whether the cloud configuration was
 * synchronized. Pressing continue, or a sign-in failure while the buttons are visible, opens the
 * purchases update activity whose class a subclass supplies, using request code
 * IN_APP_PURCHASE_UPDATE. Tapping sign-in hides the buttons and retries sign-in through the
 * helper.
 */
package com.dalroto.core.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroto.core.R;

public abstract class SimpleCloudLoadActivity extends BaseCloudLoadActivity implements View.OnClickListener {

	// Request code for the in-app purchases update activity.
	protected final static int IN_APP_PURCHASE_UPDATE					= 1;
			
	private TextView txtStatus;
	private TextView txtNotConnected;
	private Button btnContinue;
	private Button btnSignin;
	
	/**
	 * Set to true only when the helper reports the configuration loaded. A failed load leaves it
	 * false.
	 */
	protected boolean mCloudSettingsLoaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_cloud_load);

		initGui();
	}
	
	@Override
	public void onClick(View v) {
		
		if (v == btnContinue) {
			showUpdateInAppPurchasesActivity();
		}
		
		if (v == btnSignin) {
			// Show the status and hide the buttons while the user signs in.
			txtStatus.setVisibility(View.VISIBLE);
			txtNotConnected.setVisibility(View.GONE);
			btnContinue.setVisibility(View.GONE);
			btnSignin.setVisibility(View.GONE);
			doUserSignIn();
		}
	}

	// CloudLoadHelper.Delegate interface implementation.
	
	@Override
	public void configurationUpdatedFromCloud() {
		
		mCloudSettingsLoaded = true;
		Toast.makeText(this, getString(R.string.cloud_configuration_synchronized), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void configurationNotUpdatedFromCloud() {

		Toast.makeText(this, getString(R.string.cloud_configuration_not_synchronized), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void signInFailed() {
		
		// If the buttons are already shown we continue, otherwise we display them.
		if (btnContinue.getVisibility() == View.VISIBLE) {
			showUpdateInAppPurchasesActivity();
			
		} else {
			// For example, after the user taps sign-in the buttons are GONE, so a second failure
			// brings them back instead of leaving the screen.
			txtStatus.setVisibility(View.GONE);
			txtNotConnected.setVisibility(View.VISIBLE);
			btnSignin.setVisibility(View.VISIBLE);
			btnContinue.setVisibility(View.VISIBLE);
		}
	}	

	// Class helpers.
	
	private void initGui() {
		
		Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_name_1));
		
		txtStatus = findViewById(R.id.txt_status);
		txtStatus.setTypeface(font);
		
		txtNotConnected = findViewById(R.id.txt_not_connected);
		txtNotConnected.setTypeface(font);
		
		btnSignin = findViewById(R.id.button_sign_in);
		btnSignin.setTypeface(font);
		btnSignin.setOnClickListener(this);

		btnContinue = findViewById(R.id.button_continue);
		btnContinue.setTypeface(font);
		btnContinue.setOnClickListener(this);
	}
	
	@Override
	protected void updateStatus(String status) {
		
		// Called from the base onStart before the helper starts, so txtStatus must already exist.
		// initGui in onCreate provides it.
		txtStatus.setText(status);
	}
	
	protected abstract Class getInAppUpdatePurchasesActivityClass();

	protected void showUpdateInAppPurchasesActivity() {
		
		Intent intent = new Intent(this, getInAppUpdatePurchasesActivityClass());
		// The result comes back through the base onActivityResult, which passes it to the cloud
		// helper first.
		startActivityForResult(intent, IN_APP_PURCHASE_UPDATE);
	}
}

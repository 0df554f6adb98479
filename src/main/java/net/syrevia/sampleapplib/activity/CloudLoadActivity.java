package net.syrevia.sampleapplib.activity;

import android.content.Intent;
import android.view.View;

import com.dalroto.core.activity.SimpleCloudLoadActivity;
import com.dalroto.core.utils.ActivityUtil;

import net.syrevia.sampleapplib.SampleApplication;

public class CloudLoadActivity extends SimpleCloudLoadActivity implements View.OnClickListener {
	
	/**
	 * Request code IN_APP_PURCHASE_UPDATE is handled here, sending the user to the main screen
	 * whether or not cloud data was loaded; all other codes go to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == IN_APP_PURCHASE_UPDATE) {
			if (mCloudSettingsLoaded)
				// Data loaded from Google Cloud and applied
				showMainActivity();
			else
				// Not data loaded from Google Cloud and applied
				showConfigurationActivity();
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * After a cloud load, whether it updated anything or not, purchases are refreshed so the
	 * unlock state matches the store.
	 */
	@Override
	public void configurationUpdatedFromCloud() {
		super.configurationUpdatedFromCloud();
		showUpdateInAppPurchasesActivity();
	}
	
	@Override
	public void configurationNotUpdatedFromCloud() {
		super.configurationNotUpdatedFromCloud();
		showUpdateInAppPurchasesActivity();
	}
	
	/**
	 * Marks setup as complete so later launches do not run the install flow again.
	 */
	protected void showConfigurationActivity() {
		SampleApplication application = (SampleApplication) getApplication();
		application.setup(null);
		Intent intent = ActivityUtil.createIntent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	protected void showMainActivity() {
		SampleApplication application = (SampleApplication) getApplication();
		application.setup(null);
		Intent intent = ActivityUtil.createIntent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected Class getInAppUpdatePurchasesActivityClass() {
		return InAppUpdatePurchasesActivity.class;
	}

}

/*
 * Handles the two ways out of the install screen: on to cloud loading, or straight to
 * MainActivity; both finish this screen.
 */
package net.syrevia.sampleapplib.activity;

import android.content.Intent;

import com.dalroto.core.activity.BaseInstallActivity;
import com.dalroto.core.utils.ActivityUtil;

import net.syrevia.sampleapplib.SampleApplication;

public class InstallActivity extends BaseInstallActivity {

	@Override
	protected void showCloudLoadActivity() {
		Intent intent = new Intent(this, CloudLoadActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void setupApplication() {
		SampleApplication application = (SampleApplication) getApplication();
		// The setup flag is written before MainActivity starts, so isSetupComplete returns true
		// from here on.
		application.setup(null);
		Intent intent = ActivityUtil.createIntent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

}

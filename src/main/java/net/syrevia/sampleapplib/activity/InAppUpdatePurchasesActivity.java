/*
 * Gives the library's purchase-update screen a billing helper that reports to SampleApplication
 * and takes its key from a string resource.
 */
package net.syrevia.sampleapplib.activity;

import com.dalroto.core.activity.SimpleInAppUpdatePurchasesActivity;
import com.dalroto.core.inappbilling.InAppBillingHelper;

import net.syrevia.paintlib.R;
import net.syrevia.sampleapplib.SampleApplication;

public class InAppUpdatePurchasesActivity extends SimpleInAppUpdatePurchasesActivity {

	@Override
	protected InAppBillingHelper createInAppBillingHelper() {
		return new InAppBillingHelper(this, (SampleApplication) getApplication(), this, false, getString(R.string.RSA_KEY));
	}
	
}

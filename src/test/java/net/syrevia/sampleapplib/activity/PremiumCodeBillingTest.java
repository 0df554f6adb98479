/*
 * Checks the premium-code screen's store paths against BillingService, whose owned products and
 * purchase outcome are static and cleared after each test. Restoring runs the purchase update
 * screen and unlocks only when the buy-all product is owned. Buying gives an error dialog before
 * setup or when unpaid. A purchase that goes through unlocks and shows a popup, and the popup's OK
 * then opens cloud save.
 */
package net.syrevia.sampleapplib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalroto.core.iabhelper.BillingService;

import java.time.Duration;

import net.syrevia.paintlib.R;
import net.syrevia.sampleapplib.SampleApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PremiumCodeBillingTest {

	private final SampleApplication application = (SampleApplication) RuntimeEnvironment.getApplication();

	@After
	public void resetStore() {
		BillingService.reset();
	}

	/** Clicks restore, runs the started update screen until it closes, returns its result code. */
	private int restore() {
		PremiumCodeActivity premium = Robolectric.setupActivity(PremiumCodeActivity.class);
		premium.findViewById(R.id.restore_purchases_btn).performClick();
		Intent intent = shadowOf(premium).getNextStartedActivityForResult().intent;
		assertEquals(InAppUpdatePurchasesActivity.class.getName(), intent.getComponent().getClassName());
		Activity update = Robolectric.buildActivity(InAppUpdatePurchasesActivity.class, intent).setup().get();
		// The update screen must still be open before the looper runs, so its finish and result
		// come from work queued within the two seconds idled next.
		assertFalse(update.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(update.isFinishing());
		return shadowOf(update).getResultCode();
	}

	@Test
	public void restoreUnlocksOnlyWhenBuyAllIsOwned() {
		// With nothing owned, the update screen ends with result code 3 and the app stays locked.
		// Once store_buyall_code is owned, it ends with 0 and the app unlocks.
		assertEquals(3, restore());
		assertFalse(application.isUnlocked());

		BillingService.setOwned(application.getString(R.string.store_buyall_code));
		assertEquals(0, restore());
		assertTrue(application.isUnlocked());
	}

	private void assertErrorDialog(Activity activity) {
		// Compares the latest dialog's message to error_purchase, then clears the recorded dialogs
		// so a later null check sees only new ones.
		assertEquals(activity.getString(R.string.error_purchase),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.reset();
	}

	@Test
	public void buyFailsBeforeSetupAndWhenUnpaid() {
		// Only create runs and nothing is idled, so the first click happens before any posted
		// setup work has run.
		PremiumCodeActivity premium = Robolectric.buildActivity(PremiumCodeActivity.class).create().get();
		View buy = premium.findViewById(R.id.assistants_buy_button);
		buy.performClick();
		assertErrorDialog(premium);

		// After idling, a click shows no dialog at once. The error appears only on the next idle,
		// when the purchase result arrives, since BillingService.purchase answers user-cancelled
		// by default.
		shadowOf(Looper.getMainLooper()).idle();
		buy.performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(Looper.getMainLooper()).idle();
		assertErrorDialog(premium);
		assertFalse(application.isUnlocked());
		assertNull(shadowOf(premium).getNextStartedActivity());
	}

	@Test
	public void buyThatGoesThroughUnlocksShowsPopupThenCloudSave() {
		// With purchases going through, BillingService.purchase returns RESULT_OK and records the
		// product as owned.
		BillingService.setPurchasesGoThrough(true);
		PremiumCodeActivity premium = Robolectric.setupActivity(PremiumCodeActivity.class);
		premium.findViewById(R.id.assistants_buy_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(application.isUnlocked());
		Intent popup = shadowOf(premium).getNextStartedActivity();
		assertEquals(PopupNotificationActivity.class.getName(), popup.getComponent().getClassName());
		shadowOf(premium).receiveResult(popup, Activity.RESULT_OK, null);
		assertEquals(CloudSaveActivity.class.getName(),
				shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
	}
}

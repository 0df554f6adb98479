/*
 * Checks the cloud screens against AppStateManager and GoogleApiClient. Saving writes the app's
 * data under CloudSyncServiceImpl.CLOUD_KEY, marks it synced in memory and in preferences, and
 * returns OK. Loading merges any saved record and shows a toast, then opens the purchase update
 * screen for a result. When that result returns, loading opens main with setup complete. Each load
 * test reaches loading the way a user does, by Continue on the install screen. The cloud store and
 * the failure flag are static, so tests clear or reset them.
 */
package net.syrevia.sampleapplib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import com.dalroto.core.R;
import com.dalroto.core.gameservices.CloudSyncServiceImpl;
import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.GoogleApiClient;

import net.syrevia.sampleapplib.SampleApplication;
import net.syrevia.sampleapplib.model.SampleData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudScreensTest {

	private final SampleApplication application = (SampleApplication) RuntimeEnvironment.getApplication();

	@After
	public void connectionsSucceedAgain() {
		// The flag is static; left set, it would make sign-in fail in every later test.
		GoogleApiClient.failConnections = false;
	}

	@Test
	public void cloudSaveStoresDataMarksItSyncedAndReturnsOk() throws Exception {
		// Empties the cloud store so the record read back below can only come from this save.
		AppStateManager.clear();
		((SampleData) application.getData()).doPremiumCodeSet();
		CloudSaveActivity save = Robolectric.buildActivity(CloudSaveActivity.class, new Intent()).setup().get();
		// Runs the queued connection and save callbacks so the screen has finished before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(save.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
		assertTrue(application.getData().isSync());
		// Re-reads the ApplicationPreferences file under key data to show the sync flag was
		// persisted, not only set in memory.
		assertTrue(new SampleData(application.getSharedPreferences("ApplicationPreferences", 0), "data").isSync());
		// A one-element array lets the lambda hand the loaded result out; the callback runs only
		// when the looper is idled on the next lines.
		AppStateManager.StateResult[] stored = new AppStateManager.StateResult[1];
		AppStateManager.load(null, CloudSyncServiceImpl.CLOUD_KEY).setResultCallback(result -> stored[0] = result);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new SampleData(stored[0].getLoadedResult().getLocalData()).isPremiumCodeSet());
	}

	@Test
	public void cloudLoadMergesSavedUnlockThenPurchasesThenMain() {
		SampleData saved = new SampleData();
		saved.doPremiumCodeSet();
		// Saves a premium-code record to the cloud first, so the load has something to merge into
		// the locked local data.
		AppStateManager.updateImmediate(null, CloudSyncServiceImpl.CLOUD_KEY, saved.toBytes());
		CloudLoadActivity load = continueToCloudLoad();

		assertTrue(application.isUnlocked());
		assertEquals(load.getString(R.string.cloud_configuration_synchronized), ShadowToast.getTextOfLatestToast());
		purchasesThenMain(load);
	}

	@Test
	public void cloudLoadWithNothingSavedStillPurchasesThenMain() {
		AppStateManager.clear();
		CloudLoadActivity load = continueToCloudLoad();

		assertFalse(application.isUnlocked());
		assertEquals(load.getString(R.string.cloud_configuration_not_synchronized), ShadowToast.getTextOfLatestToast());
		purchasesThenMain(load);

		// a load that found nothing is not the last: data saved since is merged on the next load
		SampleData saved = new SampleData();
		saved.doPremiumCodeSet();
		AppStateManager.updateImmediate(null, CloudSyncServiceImpl.CLOUD_KEY, saved.toBytes());
		continueToCloudLoad();
		// The app turns unlocked only here, from the record saved after the first load found
		// nothing.
		assertTrue(application.isUnlocked());
	}

	@Test
	public void failedSignInOffersSignInAndContinue() {
		// Makes every connection attempt fail for this test; the After method clears the flag.
		GoogleApiClient.failConnections = true;
		CloudLoadActivity load = continueToCloudLoad();

		// On a failed connection the status line is hidden, while the not-connected text and the
		// sign-in button are shown.
		assertEquals(View.GONE, load.findViewById(R.id.txt_status).getVisibility());
		assertEquals(View.VISIBLE, load.findViewById(R.id.txt_not_connected).getVisibility());
		assertEquals(View.VISIBLE, load.findViewById(R.id.button_sign_in).getVisibility());
		// Continue still leads on to purchases, so a failed sign-in does not block setup.
		load.findViewById(R.id.button_continue).performClick();
		ShadowActivity.IntentForResult purchases = shadowOf(load).getNextStartedActivityForResult();
		assertEquals(InAppUpdatePurchasesActivity.class.getName(), purchases.intent.getComponent().getClassName());
	}

	/**
	 * Clicks Continue on a fresh install screen and checks that it targets CloudLoadActivity. Then
	 * builds that activity from the same intent and idles the looper so its load and toast
	 * complete.
	 */
	private CloudLoadActivity continueToCloudLoad() {
		InstallActivity install = Robolectric.setupActivity(InstallActivity.class);
		install.findViewById(R.id.button_continue).performClick();
		Intent intent = shadowOf(install).getNextStartedActivity();
		assertEquals(CloudLoadActivity.class.getName(), intent.getComponent().getClassName());
		CloudLoadActivity load = Robolectric.buildActivity(CloudLoadActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return load;
	}

	/**
	 * Expects the purchase update screen with request code 1 and runs it through three seconds of
	 * looper time until it finishes. Its result code is fed back to the load screen, which must
	 * then start main with setup complete.
	 */
	private void purchasesThenMain(CloudLoadActivity load) {
		ShadowActivity.IntentForResult purchases = shadowOf(load).getNextStartedActivityForResult();
		assertEquals(InAppUpdatePurchasesActivity.class.getName(), purchases.intent.getComponent().getClassName());
		assertEquals(1, purchases.requestCode);
		Activity update = Robolectric.buildActivity(InAppUpdatePurchasesActivity.class, purchases.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(update.isFinishing());
		shadowOf(load).receiveResult(purchases.intent, shadowOf(update).getResultCode(), null);
		assertEquals(MainActivityExtended.class.getName(),
				shadowOf(load).getNextStartedActivity().getComponent().getClassName());
		assertTrue(application.isSetupComplete());
	}
}

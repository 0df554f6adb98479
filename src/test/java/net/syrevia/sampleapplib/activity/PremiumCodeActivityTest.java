/*
 * Checks the premium-code screen against a local ApiServer listening on the port of the
 * api_server_url string. A blank code gives a toast and no dialog, and an unknown code gives an
 * error dialog and stays locked. A code added to the server unlocks, stores the data in
 * preferences and shows a popup, and after the popup's OK the screen opens cloud save. A second
 * test checks that a reply arriving after the screen was destroyed or recreated still unlocks.
 */
package net.syrevia.sampleapplib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import net.syrevia.paintlib.R;
import net.syrevia.sampleapplib.SampleApplication;
import net.syrevia.sampleapplib.api.server.ApiServer;
import net.syrevia.sampleapplib.model.SampleData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumCodeActivityTest {

	private final SampleApplication application = (SampleApplication) RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// Stops the server started by startServer so the next test can start it again on the same
		// port.
		ApiServer.stop();
	}

	/**
	 * Types the code, clicks Accept and idles the main looper so the queued reply is handled
	 * before the caller asserts.
	 */
	private void accept(PremiumCodeActivity premium, String code) {
		((EditText) premium.findViewById(R.id.editText_code)).setText(code);
		premium.findViewById(R.id.button_accept).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reports an active, connected Wi-Fi network and makes AsyncTask work run directly on the
	 * calling thread. Then starts the server on the port taken from the configured URL.
	 */
	private void startServer() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Requests run on the test thread, so each reply is queued on the main looper when it is sent
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ApiServer.start(Uri.parse(application.getString(R.string.api_server_url)).getPort());
	}

	@Test
	public void emptyCodeToastUnknownCodeErrorAddedCodeUnlocksThenCloudSave() throws Exception {
		startServer();
		PremiumCodeActivity premium = Robolectric.setupActivity(PremiumCodeActivity.class);

		// A lone space gets the same required-code toast as an empty field, and no dialog appears.
		accept(premium, " ");
		assertEquals(premium.getString(R.string.premium_code_required), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// The server does not know CODE-1 yet, so the reply is an error dialog, the app stays
		// locked and no screen is started.
		accept(premium, "CODE-1");
		assertEquals(premium.getString(R.string.error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(application.isUnlocked());
		assertEquals(null, shadowOf(premium).getNextStartedActivity());

		// Once the code is registered, the same input succeeds.
		ApiServer.addPremiumCode("CODE-1");
		accept(premium, "CODE-1");
		assertTrue(application.isUnlocked());
		// The stored preference string is turned back into bytes and parsed, to show the
		// premium-code flag was persisted.
		String stored = application.getSharedPreferences("ApplicationPreferences", Context.MODE_PRIVATE).getString("data", null);
		assertTrue(new SampleData(stored.getBytes()).isPremiumCodeSet());
		Intent popup = shadowOf(premium).getNextStartedActivity();
		assertEquals(PopupNotificationActivity.class.getName(), popup.getComponent().getClassName());
		// Returning OK from the popup is what opens the cloud save screen.
		shadowOf(premium).receiveResult(popup, Activity.RESULT_OK, null);
		assertEquals(CloudSaveActivity.class.getName(),
				shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void replyAfterTheScreenClosedOrWasRecreatedStillUnlocks() throws Exception {
		startServer();
		// Both codes are registered before either screen is built, so each request finds its code
		// known.
		ApiServer.addPremiumCode("CODE-2");
		ApiServer.addPremiumCode("CODE-3");

		// closed while the request runs: the code unlocks and no screen is called
		ActivityController<PremiumCodeActivity> closed = Robolectric.buildActivity(PremiumCodeActivity.class).setup();
		((EditText) closed.get().findViewById(R.id.editText_code)).setText("CODE-2");
		closed.get().findViewById(R.id.button_accept).performClick();
		// The click already queued the reply, since the request ran on this thread; the screen is
		// destroyed before the looper delivers it.
		closed.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(application.isUnlocked());
		// The destroyed screen must not start the popup even though the unlock happened.
		assertEquals(null, shadowOf(closed.get()).getNextStartedActivity());

		// recreated on rotation while the request runs: the new screen shows the popup
		ActivityController<PremiumCodeActivity> rotated = Robolectric.buildActivity(PremiumCodeActivity.class).setup();
		((EditText) rotated.get().findViewById(R.id.editText_code)).setText("CODE-3");
		rotated.get().findViewById(R.id.button_accept).performClick();
		// recreate replaces the activity before the queued reply runs, and rotated.get() then
		// returns the new instance, which must show the popup.
		rotated.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PopupNotificationActivity.class.getName(),
				shadowOf(rotated.get()).getNextStartedActivity().getComponent().getClassName());
	}
}

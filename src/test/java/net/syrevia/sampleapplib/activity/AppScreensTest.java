/*
 * Drives the app's screens under Robolectric and checks where each click or timeout leads. The
 * splash routes to install or main depending on setup, and install's skip completes setup. The
 * main screen opens the characters and premium-code screens, help leads on to the ticket form, and
 * the popup returns OK. Most steps check only the shadow's next started intent; the next screen is
 * built only where its own behaviour is under test.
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
import android.widget.TextView;

import java.time.Duration;

import net.syrevia.paint.disney.activity.SelectCharacterActivity;
import net.syrevia.paintlib.R;
import net.syrevia.sampleapplib.SampleApplication;
import net.syrevia.sampleapplib.model.SampleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

	/**
	 * The one application instance shared by every step of a test, so setup and unlock state set
	 * early in a test change what later steps see.
	 */
	private final SampleApplication application = (SampleApplication) RuntimeEnvironment.getApplication();

	/**
	 * Sets up a splash and lets six seconds of main-looper time pass so its delayed hand-off runs.
	 * The splash must be finishing by then, and the intent it started is returned.
	 */
	private Intent nextAfterSplash() {
		Activity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void splashOpensInstallOnFreshInstallThenMainOnceSetUp() {
		assertEquals(InstallActivity.class.getName(), nextAfterSplash().getComponent().getClassName());
		// Completing setup is what moves the second splash's target from InstallActivity to
		// MainActivityExtended.
		application.setup(null);
		assertEquals(MainActivityExtended.class.getName(), nextAfterSplash().getComponent().getClassName());

		// a splash left with Back before its zoom ends opens nothing
		ActivityController<SplashScreenActivity> left = Robolectric.buildActivity(SplashScreenActivity.class).create();
		// Only create has run, and the activity is destroyed before the delayed step is due;
		// idling the same six seconds afterwards must leave no start queued.
		left.get().onBackPressed();
		left.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(null, shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void installSkipSetsUpAndOpensMain() {
		InstallActivity install = Robolectric.setupActivity(InstallActivity.class);
		// The skip button id comes from the core library's R, not from the paintlib R imported
		// above.
		install.findViewById(com.dalroto.core.R.id.button_skip).performClick();
		assertTrue(application.isSetupComplete());
		assertEquals(MainActivityExtended.class.getName(),
				shadowOf(install).getNextStartedActivity().getComponent().getClassName());
		assertTrue(install.isFinishing());
	}

	@Test
	public void mainScreenOpensCharactersAndUnlockUntilUnlocked() {
		MainActivityExtended main = Robolectric.setupActivity(MainActivityExtended.class);
		assertEquals(main.getString(R.string.main_message),
				((TextView) main.findViewById(R.id.message_text)).getText().toString());
		main.findViewById(R.id.btn_continue).performClick();
		assertEquals(SelectCharacterActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		View unlock = main.findViewById(R.id.btn_unlock);
		// With the app still locked, the unlock button leads to the premium-code screen.
		unlock.performClick();
		assertEquals(PremiumCodeActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		((SampleData) application.getData()).doInAppUnlock();
		// A fresh main screen is set up after the in-app unlock, and this new one must hide the
		// unlock button.
		main = Robolectric.setupActivity(MainActivityExtended.class);
		assertEquals(View.GONE, main.findViewById(R.id.btn_unlock).getVisibility());
	}

	@Test
	public void helpShowsScreenHelpAndContactOpensTicket() {
		MainActivityExtended main = Robolectric.setupActivity(MainActivityExtended.class);
		main.findViewById(R.id.help_button).performClick();
		Intent helpIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), helpIntent.getComponent().getClassName());

		// The help screen is built from the very intent main started, so the text checked below
		// depends on what main put into it.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, helpIntent).setup().get();
		String shown = ((TextView) help.findViewById(R.id.txt_help)).getText().toString();
		// Only the opening words are compared, so the rest of the help text may change without
		// breaking this test.
		assertTrue(shown.startsWith("Press Continue to choose a character"));
		help.findViewById(R.id.btn_contact).performClick();
		assertEquals(TicketActivity.class.getName(),
				shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		help.findViewById(R.id.back_btn).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void paintScreensHaveHelpAndBack() {
		SelectCharacterActivity characters = Robolectric.setupActivity(SelectCharacterActivity.class);
		// The paint screens take their ids from the paint package's own R class.
		characters.findViewById(net.syrevia.paint.disney.R.id.help_button).performClick();
		assertEquals(HelpActivity.class.getName(),
				shadowOf(characters).getNextStartedActivity().getComponent().getClassName());
		characters.findViewById(net.syrevia.paint.disney.R.id.back_btn).performClick();
		assertTrue(characters.isFinishing());
	}

	@Test
	public void popupShowsItsTextIgnoresBackAndClosesWithOk() {
		// Title and text travel as intent extras under the activity's own key constants.
		Intent intent = new Intent(application, PopupNotificationActivity.class)
				.putExtra(PopupNotificationActivity.POPUP_TITLE, "Title")
				.putExtra(PopupNotificationActivity.POPUP_TEXT, "Text");
		PopupNotificationActivity popup = Robolectric.buildActivity(PopupNotificationActivity.class, intent).setup().get();
		assertEquals("Title", ((TextView) popup.findViewById(R.id.popup_title)).getText().toString());
		assertEquals("Text", ((TextView) popup.findViewById(R.id.popup_message)).getText().toString());
		// Back must be ignored: the popup stays open, and only its button closes it with
		// RESULT_OK.
		popup.onBackPressed();
		assertFalse(popup.isFinishing());
		popup.findViewById(R.id.popup_button).performClick();
		assertTrue(popup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
	}
}

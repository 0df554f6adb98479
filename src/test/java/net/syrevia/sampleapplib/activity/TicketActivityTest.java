/*
 * Checks the ticket form against a local ApiServer. Each invalid field gives its own toast and
 * sends nothing, and a stopped server gives an api_error dialog while the form keeps its text. A
 * valid ticket reaches the server trimmed, with its non-ASCII text intact, and the ticket_sent
 * dialog's positive button then closes the screen.
 */
package net.syrevia.sampleapplib.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import net.syrevia.paintlib.R;
import net.syrevia.sampleapplib.api.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TicketActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Read from the api_server_url string so the test server listens where the app sends its
	 * requests.
	 */
	private final int port = Uri.parse(app.getString(R.string.api_server_url)).getPort();
	private TicketActivity ticket;

	@Before
	public void setUp() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Requests run on the test thread, so each reply is queued on the main looper when the click returns
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Set up only after the network and the executor are in place, so its requests see both.
		ticket = Robolectric.setupActivity(TicketActivity.class);
	}

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	/**
	 * Fills all three fields, clicks Send and idles the main looper so the reply queued during the
	 * click is handled.
	 */
	private void send(String email, String subject, String message) {
		((EditText) ticket.findViewById(R.id.edt_email)).setText(email);
		((EditText) ticket.findViewById(R.id.edt_subject)).setText(subject);
		((EditText) ticket.findViewById(R.id.edt_message)).setText(message);
		ticket.findViewById(R.id.send_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void invalidFormSendsNothingUnreachableServerKeepsFormValidTicketIsSentAndCloses() throws Exception {
		ApiServer.start(port);
		// Each row holds an email, a subject, a message and the name of the string whose toast it
		// must produce; only one field per row is invalid.
		String[][] invalid = { { "me@", "Hi", "Text", "ticket_email_invalid" },
				{ "me@mail.com", " ", "Text", "ticket_subject_required" },
				{ "me@mail.com", "Hi", "", "ticket_message_required" } };
		for (String[] form : invalid) {
			send(form[0], form[1], form[2]);
			// The string is looked up by name at run time, which lets the table hold names rather
			// than R ids.
			assertEquals(ticket.getString(ticket.getResources().getIdentifier(form[3], "string", ticket.getPackageName())),
					ShadowToast.getTextOfLatestToast());
		}
		assertTrue(ApiServer.getTickets().isEmpty());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// With the server stopped the request fails, which must show api_error and leave the form
		// open with its text.
		ApiServer.stop();
		send("me@mail.com", "Hi", "Text");
		assertEquals(ticket.getString(R.string.api_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(ticket.isFinishing());
		assertEquals("Text", ((EditText) ticket.findViewById(R.id.edt_message)).getText().toString());

		ApiServer.start(port);
		// Spaces around the email must be trimmed, while the accents, umlauts and euro sign in
		// subject and message must arrive unchanged.
		send(" me@mail.com ", "Café brush", "Größe ändern €");
		assertArrayEquals(new String[] { "me@mail.com", "Café brush", "Größe ändern €" }, ApiServer.getTickets().get(0));
		AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ticket.getString(R.string.ticket_sent), shadowOf(sent).getMessage().toString());
		// The screen stays open until the sent dialog's positive button is pressed.
		assertFalse(ticket.isFinishing());
		sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ticket.isFinishing());
	}
}

package com.dalroto.core.tickets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Patterns;
import android.widget.Toast;

import com.dalroto.core.R;
import com.dalroto.core.model.TicketBean;

/**
 * Checks a support ticket before it is sent and tells the user how sending went.
 */
public class TicketHelper {

	private Activity activity;

	public TicketHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * False, with a toast saying why, for an empty or malformed email, an empty subject or an
	 * empty message.
	 */
	public boolean validate(TicketBean ticket) {
		int error = 0;
		// Checked in the order email, subject, message, and only the first problem is shown.
		// Spaces alone count as empty; a null field throws.
		if (!Patterns.EMAIL_ADDRESS.matcher(ticket.getEmail().trim()).matches())
			error = R.string.ticket_email_invalid;
		else if (ticket.getSubject().trim().length() == 0)
			error = R.string.ticket_subject_required;
		else if (ticket.getMessage().trim().length() == 0)
			error = R.string.ticket_message_required;

		// Zero means no error, because resource ids are never zero.
		if (error != 0) {
			Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * The ticket to send: the same fields without surrounding spaces.
	 */
	public TicketBean prepare(TicketBean ticket) {
		// A new bean is returned; the one passed in keeps its spaces.
		return new TicketBean(ticket.getEmail().trim(), ticket.getSubject().trim(), ticket.getMessage().trim());
	}

	/**
	 * Confirms that the ticket was sent; the button calls the listener.
	 */
	public void notifyTicketSent(DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Not cancelable, so the dialog closes only through its button, which always calls the
		// listener.
		builder.setMessage(activity.getString(R.string.ticket_sent))
				.setPositiveButton(activity.getString(R.string.ok), listener)
				.setTitle(activity.getString(R.string.info))
				.setCancelable(false);
		builder.create().show();
	}

	public void notifyErrorSendingTicket(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Cancelable: back or the button closes it, with nothing further done.
		builder.setMessage(message)
				.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.setTitle(activity.getString(R.string.error));
		builder.create().show();
	}
}

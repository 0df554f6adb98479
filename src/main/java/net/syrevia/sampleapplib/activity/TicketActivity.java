/*
 * Collects an email, subject and message, checks them with TicketHelper, and sends the prepared
 * ticket through application.createTicket with this screen as the application's ApiDelegate. A
 * progress dialog covers the request; requestSucceded and requestFailed dismiss it, then report
 * the outcome through TicketHelper dialogs.
 */
package net.syrevia.sampleapplib.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalroto.core.api.ApiDelegate;
import com.dalroto.core.model.TicketBean;
import com.dalroto.core.tickets.TicketHelper;

import net.syrevia.paintlib.R;
import net.syrevia.sampleapplib.SampleApplication;
import net.syrevia.sampleapplib.api.ApiSample;

public class TicketActivity extends BaseActivity implements ApiDelegate {

	EditText edtEmail;
	EditText edtSubject;
	EditText edtMessage;
	private TicketHelper mTicketHelper;
	private Dialog progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.activity_ticket);
		mTicketHelper = new TicketHelper(this);
		initGui();
	}
	
	@Override
	public String getHelp() {
		return getString(R.string.ticketHelp);
	}
	
	@Override
	public void setRequestTask(AsyncTask<?, ?, ?> asyncTask) {
	}

	@Override
	public void requestSucceded(Object pid, int response) {
		// Any reply, whatever its response code, dismisses the dialog; isShowing skips one already
		// dismissed.
		if (progress != null && progress.isShowing())
			progress.dismiss();
		
		// Only CREATE_TICKET means the ticket was created. The confirmation dialog then closes this
		// screen when acknowledged.
		if (response == ApiSample.CREATE_TICKET) {
    		mTicketHelper.notifyTicketSent(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();                        
                    TicketActivity.this.finish();
				}
			});
    	}
	}

	@Override
	public void requestFailed(String msn, int response) {
		if (progress != null && progress.isShowing())
			progress.dismiss();
		
		// The failure message goes to the helper's error notice; nothing clears the form, so its
		// input stays for a retry.
		mTicketHelper.notifyErrorSendingTicket(msn);
	}

	@Override
	public void requestStatus(int response, long status) {
		
	}

	@Override
	public void requestCancelled(int response) {
		
	}
	
	private void initGui() {		
		// Labels and the button use font_name_1, the input fields font_name_2; both are loaded
		// from assets by the file names these resources hold.
		Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_name_1));
		Typeface fontEdit = Typeface.createFromAsset(getAssets(), getString(R.string.font_name_2));
		
		TextView txtTitle = findViewById(R.id.txt_title);
		txtTitle.setTypeface(font);
		
		TextView txtEmail = findViewById(R.id.txt_email);
		txtEmail.setTypeface(font);
		
		edtEmail = findViewById(R.id.edt_email);
		edtEmail.setTypeface(fontEdit);
		
		TextView txtSubject = findViewById(R.id.txt_subject);
		txtSubject.setTypeface(font);
		
		edtSubject = findViewById(R.id.edt_subject);
		edtSubject.setTypeface(fontEdit);
		
		TextView txtMessage = findViewById(R.id.txt_message);
		txtMessage.setTypeface(font);
		
		edtMessage = findViewById(R.id.edt_message);
		edtMessage.setTypeface(fontEdit);
		
		Button btnSend = findViewById(R.id.send_button);
		btnSend.setTypeface(font);
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSendTicket();				
			}
		});
	}
	
	private void doSendTicket() {
		TicketBean ticket = new TicketBean(edtEmail.getText().toString(), edtSubject.getText().toString(), edtMessage.getText().toString());
		// An invalid ticket returns here without a request or progress dialog.
		if (mTicketHelper.validate(ticket)) {
			// prepare's return value is what gets sent, so it replaces the typed bean.
			ticket = mTicketHelper.prepare(ticket);
			progress = ProgressDialog.show(this, getString(R.string.creating_ticket), getString(R.string.wait));
			((SampleApplication)getApplication()).setApiDelegate(this);
			((SampleApplication)getApplication()).createTicket(ticket);
		}
	}
}

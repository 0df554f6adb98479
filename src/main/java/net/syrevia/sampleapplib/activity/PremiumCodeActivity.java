/*
 * Lets the user unlock premium content either by typing a code, which
 * application.activatePremiumCode sends with this screen as ApiDelegate, or by buying one store
 * item through InAppBillingHelper. Both paths end in showNotificationMessage: the popup's return
 * starts CloudSaveActivity, and that screen's return sets RESULT_OK and finishes, whatever result
 * codes they report. Restore opens InAppUpdatePurchasesActivity, whose cancelled return shows a
 * notice and closes this screen. The billing helper is built in onCreate and released in
 * onDestroy, and every activity result reaches it before this screen checks its own request codes.
 */
package net.syrevia.sampleapplib.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroto.core.api.ApiDelegate;
import com.dalroto.core.inappbilling.InAppBillingHelper;
import com.dalroto.medialib.util.BitmapUtils;

import net.syrevia.paintlib.R;
import net.syrevia.sampleapplib.SampleApplication;

public class PremiumCodeActivity extends BaseActivity implements ApiDelegate, InAppBillingHelper.Delegate, View.OnClickListener {
	
	private static final String LOG_TAG = "PremiumCodeActivity";
	/**
	 * Request code for the activation popup; onActivityResult matches it to move on to the cloud
	 * save screen.
	 */
	private static final int R_C_NOTIFICATION = 90004;
	
	private View rootView;
	private EditText editCode;
	private Button acceptButton;
	private SampleApplication application;
	/**
	 * Progress dialog of a running code activation; stays null until acceptButtonClick first shows
	 * one.
	 */
	private Dialog progress;

	
	//In App
	private InAppBillingHelper mInAppBillingHelper;
	/**
	 * Gate for doStartPurchase: false until inAppSetupSuccess runs, and set false again by
	 * initInAppServices and inAppSetupFailed.
	 */
	private boolean mInAppAvailable;
	private Button buyButton;	
	private Button restorePurchasesButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_premium_code);

		rootView = findViewById(R.id.activate_code_layout);
		
		application = (SampleApplication) getApplicationContext();		
		// Replies to activatePremiumCode arrive through requestSucceded and requestFailed only
		// while this screen is the application's delegate.
		application.setApiDelegate(this);
				
		initGui();
		
		// Purchases are refused by doStartPurchase until setup reports success through
		// inAppSetupSuccess.
		initInAppServices();
	}

	@Override
	protected void onDestroy() {
		// Later replies must not reach this finished screen.
		application.setApiDelegate(null);
		//Release views
		BitmapUtils.getInstance().unbindDrawables(rootView);
		
		// very important:
		releaseInAppServices();
		
		super.onDestroy();
	}
	/**
	 * Activity result handler 
	 * if in app purchase activity is the caller do the processing here
	 * 
	 * @param requestCode the request code
	 * @param resultCode the result code
	 * @param data and intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever its request code, goes to the billing helper first so a purchase
		// flow started by mInAppBillingHelper.purchase can complete; the checks below still run
		// afterwards.
		if (mInAppBillingHelper != null) {
			mInAppBillingHelper.onActivityResult(requestCode, resultCode, data);
		}
		// Returning from InAppUpdatePurchasesActivity, which is started with R_C_UPDATE_PURCHASES by
		// the restore button. Only a cancelled result shows the dialog and closes this screen; any
		// other result falls through to the superclass.
		if (requestCode == InAppUpdatePurchasesActivity.R_C_UPDATE_PURCHASES) {
			if (resultCode == RESULT_CANCELED) {
				// show confirmation message
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.in_app_purchases_updated))
			           .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			                    dialog.cancel();
			                    PremiumCodeActivity.this.finish();
			               }
			           })
			            .setTitle(getString(R.string.info))
			            .setCancelable(false);
			    AlertDialog alert = builder.create();
				alert.show();
				return;
			}
		}
		else if (requestCode == R_C_NOTIFICATION) {
			startSaveToCloudActivity();
			return;
		}
		else if (requestCode == CloudSaveActivity.CLOUD_SAVE_ACTIVITY_RC) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		// The superclass sees the click first; the buttons are then matched by identity against
		// the fields set in initGui.
		super.onClick(v);
		if (v == acceptButton) {
			acceptButtonClick();
		}		
		if (v == buyButton) {
			buyAssistantsButtonClick();
		}
		if (v == restorePurchasesButton) {
			restorePurchaseButtonClick();
		}
	}

	private void initGui() {		
		TextView message = findViewById(R.id.activate_code_message);
		message.setTypeface(application.getFont1());
		
		TextView message2 = findViewById(R.id.premium_code_dont_have_txt);
		message2.setTypeface(application.getFont1());
		
		editCode = findViewById(R.id.editText_code);
		editCode.setTypeface(application.getFont2());
		
		restorePurchasesButton = findViewById(R.id.restore_purchases_btn);
		restorePurchasesButton.setOnClickListener(this);
		
		acceptButton = findViewById(R.id.button_accept);
		acceptButton.setTypeface(application.getFont2());
		acceptButton.setOnClickListener(this);
		
		buyButton = findViewById(R.id.assistants_buy_button);
		buyButton.setTypeface(application.getFont2());
		buyButton.setOnClickListener(this);

	}

	private void restorePurchaseButtonClick() {
		Intent intent = new Intent(this, InAppUpdatePurchasesActivity.class);
		startActivityForResult(intent, InAppUpdatePurchasesActivity.R_C_UPDATE_PURCHASES);
	}

	private void acceptButtonClick() {
		String code = editCode.getText().toString();
		// A blank or whitespace-only entry, e.g. "   " which trims to length 0, only shows a toast
		// and sends nothing.
		if (code == null || code.trim().length() == 0) {
			Toast.makeText(this, R.string.premium_code_required, Toast.LENGTH_SHORT).show(); 
		}
		else {
			// The dialog stays up until requestSucceded or requestFailed dismisses it.
			progress = ProgressDialog.show(this, "", getString(R.string.wait));
			// Taken back from a ticket screen that was opened from here through help.
			application.setApiDelegate(this);
			// The text is read again without trim, so surrounding spaces are sent as typed.
			application.activatePremiumCode(editCode.getText().toString());	
		}		
	}

	private void buyAssistantsButtonClick() {
		doStartPurchase();
	}

	@Override
	public void setRequestTask(AsyncTask<?, ?, ?> asyncTask) {
	}

	@Override
	public void requestSucceded(Object pid, int response) {
		// Only response value 2 is acted on: it dismisses the progress dialog and opens the
		// activation popup, whose return leads on through onActivityResult.
		if (response == 2) {
			if (progress != null)
				progress.dismiss();
			showNotificationMessage();
		}
	}

	@Override
	public void requestFailed(String msn, int response) {
		// A screen recreated while the request ran, e.g. on rotation, has no progress dialog.
		if (progress != null)
			progress.dismiss();
		// The server message is shown as is in a dismissible error dialog; the screen stays open
		// for another attempt.
		showErrorMessage(msn);
	}

	@Override
	public void requestStatus(int response, long status) {
	}

	@Override
	public void requestCancelled(int response) {
	}

	private void showNotificationMessage() {
		Intent intent = new Intent(this, PopupNotificationActivity.class);
		intent.putExtra(PopupNotificationActivity.POPUP_TITLE, getString(R.string.info));
		intent.putExtra(PopupNotificationActivity.POPUP_TEXT, getString(R.string.activation_message));
		// Started for a result so that closing the popup reaches onActivityResult with
		// R_C_NOTIFICATION.
		startActivityForResult(intent, R_C_NOTIFICATION);
	}
	
	private void startSaveToCloudActivity() {
		Intent intent = new Intent(this, CloudSaveActivity.class);
		// Its return arrives with CLOUD_SAVE_ACTIVITY_RC and finishes this screen with RESULT_OK.
		startActivityForResult(intent, CloudSaveActivity.CLOUD_SAVE_ACTIVITY_RC);
	}
	
	private void showErrorMessage(String msn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msn)
	           .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	               }
	           })
	            .setTitle(getString(R.string.error));
	    AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void showAlertActivity(String message, int requestCode) {
		
	}

	@Override
	public String getHelp() {
		return getString(R.string.premiumCodeHelp);
	}
	
	private void initInAppServices() {
		mInAppAvailable = false;
		// The helper is given this activity and the RSA_KEY resource; setup's outcome is handled
		// by inAppSetupSuccess or inAppSetupFailed.
		mInAppBillingHelper = new InAppBillingHelper(this, (SampleApplication) getApplication(), this, false, getString(R.string.RSA_KEY));
		mInAppBillingHelper.setup();
	}
	
	private void releaseInAppServices() {
		if (mInAppBillingHelper != null)
			mInAppBillingHelper.onDestroy();
	}
	
	private void doStartPurchase() {
		// Before setup succeeds, or after it fails, the purchase is refused with a non-cancelable
		// error dialog instead of calling the helper.
		if (mInAppAvailable) {
			// Buys the single item named by store_buyall_code; the outcome is handled by
			// inAppPurchaseSuccess or inAppPurchaseFailed.
			mInAppBillingHelper.purchase(getString(R.string.store_buyall_code));
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.error_purchase))
		           .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                    dialog.cancel();
		               }
		           })
		            .setTitle(getString(R.string.error))
		            .setCancelable(false);
		    AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Called from InApp service when setup failed
	 */
	@Override
	public void inAppSetupFailed() {
		mInAppAvailable = false;
	}

	/**
	 * Called from InApp service when setup was ok
	 */
	@Override
	public void inAppSetupSuccess() {
		mInAppAvailable = true;
	}

	/**
	 * Called from InApp service when product inventory failed
	 */
	@Override
	public void inAppProductInventoryFailed() {

	}
	
	/**
	 * Called from InApp service when product inventory succeeded
	 */
	@Override
	public void inAppProductInventorySuccess() {
		
	}

	@Override
	public void inAppUpdatePurchasesFailed() {
		
	}

	@Override
	public void inAppUpdatePurchasesSuccess() {

	}

	@Override
	public void inAppUpdatePurchasesEmpty() {

	}

	@Override
	public void inAppPurchaseFailed(String sku) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.error_purchase))
	           .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	               }
	           })
	            .setTitle(getString(R.string.error))
	            .setCancelable(false);
	    AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void inAppPurchaseSuccess(String sku) {
		// A successful purchase joins the code activation path at the popup, so it also ends with
		// cloud save and RESULT_OK.
		showNotificationMessage();
	}
}

/*
 * Application object that owns the app's SampleData, stores it in private shared preferences,
 * combines it with cloud-saved state, and turns in-app purchases and server-checked premium codes
 * into unlock flags. A purchase and a validated code follow the same steps: set a flag on the
 * data, mark it unsynced, save it. Activating a premium code takes two server calls, a check and
 * then a validation with the same stored code, before the flag is set. Server results arrive here
 * first and are passed on to whichever screen registered through setApiDelegate. A separate
 * preference file records only whether first-run setup has finished.
 */
package net.syrevia.sampleapplib;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.appstate.AppStateManager;
import com.dalroto.core.api.ApiDelegate;
import com.dalroto.core.application.BaseApplication;
import com.dalroto.core.data.ApplicationData;
import com.dalroto.core.data.DataException;
import com.dalroto.core.iabhelper.Inventory;
import com.dalroto.core.inappbilling.InAppBilling;
import com.dalroto.core.model.TicketBean;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import net.syrevia.paintlib.R;
import net.syrevia.sampleapplib.api.ApiSample;
import net.syrevia.sampleapplib.model.SampleData;

public class SampleApplication extends BaseApplication implements InAppBilling, ApiDelegate {

	private static final String LOG_TAG = "PaintApplication";
	
	/**
	 * Key of the serialized SampleData inside the "ApplicationPreferences" file; the setup flag
	 * lives in the separate PREFS file.
	 */
	private static final String APPLICATION_DATA = "data";

	private static final String PREFS = "APP_PREFS";
	private static final String SETUP_COMPLETED = "SETUP_COMPLETED";
	
	/**
	 * Kept so the second server step can resend the same code; stays null until
	 * activatePremiumCode is called.
	 */
	private String premiumCode;
	/**
	 * Created in onCreate, so any premium-code or ticket call must come after that.
	 */
	private ApiSample api = null;
	private Typeface font1;
	private Typeface font2;
	private Typeface font3;
	/**
	 * Starts empty, so results are dropped until a screen calls setApiDelegate.
	 */
	private WeakReference<ApiDelegate> apiDelegateReference = new WeakReference<ApiDelegate>(null);
	
	public SampleApplication() {
		super(true);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This application is passed as the delegate, so every server result first reaches the
		// request* methods below.
		api = new ApiSample(this, (SampleData) getData(), this);
	}
	
	public boolean isUnlocked() {
		SampleData sampleData = (SampleData) getData();
		return sampleData.isUnlocked();
	}
	
	public Typeface getFont1() {
		// Loaded from assets on first use and cached, so later calls return the same Typeface;
		// getFont2 and getFont3 work the same way.
		if (font1 == null)
			font1 = Typeface.createFromAsset(getAssets(), getString(R.string.font_name_1));
		return font1;
	}

	public Typeface getFont2() {
		if (font2 == null)
			font2 = Typeface.createFromAsset(getAssets(), getString(R.string.font_name_2));
		return font2;
	}

	public Typeface getFont3() {
		if (font3 == null)
			font3 = Typeface.createFromAsset(getAssets(), getString(R.string.font_name_3));
		return font3;
	}

	@Override
	protected ApplicationData createApplicationData() {
		return new SampleData();
	}
	
	@Override
	protected ApplicationData getDataInDevice() {
		// Returns null both when nothing has been saved yet and when the saved entry cannot be
		// parsed.
		SharedPreferences prefs = getSharedPreferences("ApplicationPreferences", MODE_PRIVATE);
		SampleData data = null;
		try {
			if (prefs.contains(APPLICATION_DATA))
				data = new SampleData(prefs, APPLICATION_DATA);
		} catch (DataException e) {
			Log.e(LOG_TAG, "Error loading data from shared preferences");
			// TODO notify user?
		}
		return data;
	}

	@Override
	protected void saveDataInDevice() {
		SharedPreferences prefs = getSharedPreferences("ApplicationPreferences", MODE_PRIVATE);
		// Replaces the stored entry under the same key that getDataInDevice reads back.
		getData().save(prefs, APPLICATION_DATA);
	}
	
	@Override
	protected String getGooglePlayPackage() {
		return null;
	}

	public boolean isSetupComplete() {
		SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		// Defaults to false, so a fresh install reports setup as incomplete until setup runs.
		return prefs.getBoolean(SETUP_COMPLETED, false);
	}
	
	public void setup(Object information) {
		// Optionally store additional information to setup the application
		SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The argument is not stored; only the flag is written, and commit writes it before
		// returning.
		editor.putBoolean(SETUP_COMPLETED, true);
		editor.commit();
	}
	
	/**
	 * Builds the data loaded from the cloud, merges it into the application
	 * data and saves the result.
	 */
	@Override
	public void mergeData(AppStateManager.StateLoadedResult result) {
		Log.d(LOG_TAG, "Updating configuration from cloud");
		SampleData cloudData;
		try {
			// If the cloud bytes cannot be parsed, neither the merge nor the save runs and the
			// application data is left as it was.
			cloudData = new SampleData(result.getLocalData());
			// Save merged data in application
			mergeData(cloudData);
			saveData();
			SampleData data = (SampleData) getData();
			if (!data.isPremiumCodeSet()) {
				data.isInAppUnlocked();
			}
		} catch (DataException e) {
			Log.e(LOG_TAG, "Error building data from cloud result", e);
			// TODO notify user?
		}
	}
	
	/**
	 * Resolves a cloud conflict by merging the server and local data.
	 */
	@Override
	public byte[] resolve(AppStateManager.StateConflictResult result) {
		byte[] serverData = result.getServerData();
		byte[] localData = result.getLocalData();
		SampleData resolved;
		try {
			// If either side fails to parse, the method returns null instead of merged bytes.
			SampleData server = new SampleData(serverData);
			SampleData local = new SampleData(localData);
			// Merge local and server data results
			resolved = (SampleData) server.merge(local);
		} catch (DataException ex) {
			Log.e(LOG_TAG, "Error building data from cloud result", ex);
			// TODO notify user?
			return null;
		}
		return resolved.toBytes();
	}
	
	/*************************************************************************/
	/*                                                                       */
	/* IN APP BILLING METHODS                                                */
	/*                                                                       */
	/*************************************************************************/
	
	@Override
	public List<String> getInAppProducts() {
		// A single product is offered, the buy-all code from resources, so the list has exactly
		// one element.
		String buyAll = getString(R.string.store_buyall_code);
		return Arrays.asList(buyAll);
	}

	@Override
	public void synchronizeInventory(Inventory inventory) {
		// Only logs; purchases found in the inventory are applied in updateUserPurchases.
		Log.d(LOG_TAG, "Synchronize inventory");
	}

	@Override
	public void updateUserPurchases(Inventory inventory) {
		String buyAll =  getString(R.string.store_buyall_code);
		// Runs on every inventory update in which the buy-all product is owned, so an earlier
		// purchase is applied again on this device.
		if (inventory.hasPurchase(buyAll))
			doRegisterUnlockProductPurchase();
	}
	
	@Override
	public void purchased(String sku) {
		// Actions on item purchased
		String buyAll =  getString(R.string.store_buyall_code);
		// Any other SKU is ignored.
		if (sku.equals(buyAll))
			doRegisterUnlockProductPurchase();
	}
	
	private void doRegisterUnlockProductPurchase() {
		SampleData data = (SampleData) getData();
		data.doInAppUnlock();		
		// Same flag-mark-save sequence that doActivatePremiumCode uses, so the change is both
		// stored locally and flagged as unsynced.
		data.setSync(false);
		saveData();
	}

	/*************************************************************************/
	/*                                                                       */
	/* API METHODS                                                           */
	/*                                                                       */
	/*************************************************************************/
	
	public void activatePremiumCode(String code) {
		// Stored before the request because requestSucceded resends it for validation once the
		// check passes.
		premiumCode = code;
		api.checkUnlockCode(premiumCode);
	}

	public void createTicket(TicketBean ticket) {
		api.createTicket(ticket);
	}

	/**
	 * A weak reference is held so the application does not keep a finished screen in memory;
	 * passing null removes the delegate, and results then reach no screen.
	 */
	public void setApiDelegate(ApiDelegate apiDelegate) {
		apiDelegateReference = new WeakReference<ApiDelegate>(apiDelegate);
	}
	
	@Override
	public void setRequestTask(AsyncTask<?,?,?> asyncTask) {
		ApiDelegate apiDelegate = apiDelegateReference.get();
		// If no screen is registered or it has been collected, the task is not passed on.
		if (apiDelegate != null)
			apiDelegate.setRequestTask(asyncTask);
	}

	@Override
	public void requestSucceded(Object pid, int response) {
		ApiDelegate apiDelegate = apiDelegateReference.get();
		// Example: activatePremiumCode("X") calls checkUnlockCode("X"); success arrives as code 1
		// and sends validateUnlockCode("X") without telling the screen; success as code 2 sets and
		// saves the premium flag and then notifies the screen; code 3 is a sent ticket; any other
		// code is ignored.
		switch (response) {
		case 1: // unlock code checked
			api.validateUnlockCode(premiumCode);
			break;
		case 2: // premium code validated
			// The data is saved before the screen is told, so a screen reacting to success reads
			// the updated data.
			doActivatePremiumCode();
			if (apiDelegate != null)
				apiDelegate.requestSucceded(pid, response);
			break;
		case 3: // ticket sent
			if (apiDelegate != null)
				apiDelegate.requestSucceded(pid, response);
			break;
		}
	}

	@Override
	public void requestFailed(String msn, int response) {
		ApiDelegate apiDelegate = apiDelegateReference.get();
		// Failures for codes 1 to 3 reach the screen unchanged; a failed check ends the exchange,
		// since validation starts only on success. Other codes are dropped.
		switch (response) {
		case 1:
		case 2:
		case 3:
			if (apiDelegate != null)
				apiDelegate.requestFailed(msn, response);
			break;
		}
	}

	@Override
	public void requestStatus(int response, long status) {
		ApiDelegate apiDelegate = apiDelegateReference.get();
		if (apiDelegate != null)
			apiDelegate.requestStatus(response, status);
	}

	@Override
	public void requestCancelled(int response) {
		ApiDelegate apiDelegate = apiDelegateReference.get();
		if (apiDelegate != null)
			apiDelegate.requestCancelled(response);
	}

	private void doActivatePremiumCode() {
		SampleData data = (SampleData) getData();
		data.doPremiumCodeSet();		
		data.setSync(false);
		saveData();		
	}
	
}

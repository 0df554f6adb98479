/*
 * Tracks two unlock flags plus the sync flag inherited from ApplicationData, and turns them to and
 * from a JSON object of three booleans. toString writes the same keys that loadFromJson reads, so
 * its output loads back. Each loading constructor replaces all three fields from stored text.
 * merge combines two copies so that an unlock held on either side survives.
 */
package net.syrevia.sampleapplib.model;

import android.content.SharedPreferences;

import com.dalroto.core.data.ApplicationData;
import com.dalroto.core.data.DataException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's unlock state: unlocked by a premium code or by the in-app purchase. Stored as JSON.
 */
public class SampleData extends ApplicationData {

	private static final String PREMIUM_CODE_SET = "premiumCodeSet";
	private static final String IN_APP_UNLOCKED = "inAppUnlocked";
	private static final String SYNC = "sync";

	private boolean premiumCodeSet;
	private boolean inAppUnlocked;

	public SampleData() {
	}

	public SampleData(SharedPreferences prefs, String key) throws DataException {
		loadFromJson(prefs.getString(key, null));
	}

	public SampleData(byte[] data) throws DataException {
		loadFromJson(new String(data));
	}

	public boolean isLocked() {
		return !isUnlocked();
	}

	public boolean isUnlocked() {
		return premiumCodeSet || inAppUnlocked;
	}

	public boolean isPremiumCodeSet() {
		return premiumCodeSet;
	}

	public boolean isInAppUnlocked() {
		return inAppUnlocked;
	}

	public void doInAppUnlock() {
		inAppUnlocked = true;
	}

	public void doPremiumCodeSet() {
		premiumCodeSet = true;
	}

	@Override
	public void loadFromJson(String data) throws DataException {
		try {
			JSONObject json = new JSONObject(data);
			// getBoolean throws when a key is missing or its value can't be read as a boolean, so
			// data lacking any of the three keys is rejected as a whole.
			premiumCodeSet = json.getBoolean(PREMIUM_CODE_SET);
			inAppUnlocked = json.getBoolean(IN_APP_UNLOCKED);
			setSync(json.getBoolean(SYNC));
		} catch (JSONException e) {
			throw new DataException("Unreadable application data", e);
		}
	}

	/**
	 * A new data that keeps an unlock that either side has; the sync flag is this data's.
	 */
	@Override
	public ApplicationData merge(ApplicationData applicationData) {
		// Throws ClassCastException for any other ApplicationData subclass.
		SampleData other = (SampleData) applicationData;
		SampleData merged = new SampleData();
		// Example: this has premiumCodeSet true, other has only inAppUnlocked true; the merged
		// data has both true.
		merged.premiumCodeSet = premiumCodeSet || other.premiumCodeSet;
		merged.inAppUnlocked = inAppUnlocked || other.inAppUnlocked;
		merged.setSync(isSync());
		return merged;
	}

	@Override
	public String toString() {
		try {
			JSONObject json = new JSONObject();
			json.put(PREMIUM_CODE_SET, premiumCodeSet);
			json.put(IN_APP_UNLOCKED, inAppUnlocked);
			json.put(SYNC, isSync());
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}

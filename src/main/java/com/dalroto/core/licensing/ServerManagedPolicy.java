package com.dalroto.core.licensing;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.GeneralSecurityException;

/**
 * Keeps the licence server's last answer, obfuscated, in SharedPreferences and allows access only
 * on a licensed answer.
 */
public class ServerManagedPolicy {

	public static final int LICENSED = 256;
	public static final int NOT_LICENSED = 561;
	public static final int RETRY = 291;

	private static final String PREFS_FILE = "com.dalroto.core.licensing.ServerManagedPolicy";
	private static final String PREF_LAST_RESPONSE = "lastResponse";

	private final SharedPreferences mPreferences;
	private final AESObfuscator mObfuscator;
	private int mLastResponse;

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
		mPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		mObfuscator = obfuscator;
		// Starts at RETRY: when nothing is stored or the stored value is unreadable, access is
		// refused until a licensed answer arrives.
		mLastResponse = RETRY;
		String stored = mPreferences.getString(PREF_LAST_RESPONSE, null);
		if (stored != null) {
			// A value written on another device or for another package does not read back.
			try {
				mLastResponse = Integer.parseInt(mObfuscator.unobfuscate(stored, PREF_LAST_RESPONSE));
			} catch (GeneralSecurityException | NumberFormatException e) {
				mLastResponse = RETRY;
			}
		}
	}

	/**
	 * Stores the server's answer: LICENSED, NOT_LICENSED or RETRY.
	 */
	public void processServerResponse(int response) {
		mLastResponse = response;
		// commit writes synchronously, so the answer is stored before the callback is told.
		mPreferences.edit()
				.putString(PREF_LAST_RESPONSE, mObfuscator.obfuscate(Integer.toString(response), PREF_LAST_RESPONSE))
				.commit();
	}

	public int getLastResponse() {
		return mLastResponse;
	}

	public boolean allowAccess() {
		return mLastResponse == LICENSED;
	}
}

// Stand-in for the licence server (the store's licensing service, reached through the store app on a device): it always answers "not licensed".
package com.dalroto.core.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers a licence request later on the caller's looper, as the real service answers over IPC.
 * Nothing here ever answers LICENSED.
 */
public class LicenseServer {

	public static final int LICENSED = 0;
	public static final int NOT_LICENSED = 1;

	/** Receives the server's answer: the response code, the signed data and its signature. */
	public interface Listener {
		void verifyLicense(int responseCode, String signedData, String signature);
	}

	private final Handler mHandler = new Handler(Looper.myLooper());
	private Listener mListener;

	public LicenseServer(Context context) {
	}

	public void checkLicense(final long nonce, final String packageName, Listener listener) {
		mListener = listener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.verifyLicense(NOT_LICENSED, NOT_LICENSED + "|" + nonce + "|" + packageName, null);
				}
			}
		});
	}

	/** Drops the connection; an answer still on its way is not delivered. */
	public void close() {
		mListener = null;
	}
}

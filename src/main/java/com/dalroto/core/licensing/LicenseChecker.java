package com.dalroto.core.licensing;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Asks the licence server, hands its answer to the policy and reports the policy's reason to the
 * callback. A licensed answer counts only when it is signed with the public key.
 */
public class LicenseChecker {

	private static final String LOG_TAG = "LicenseChecker";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	private final Context mContext;
	private final ServerManagedPolicy mPolicy;
	private final String mPublicKey;
	private LicenseServer mServer;

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
		mContext = context;
		mPolicy = policy;
		mPublicKey = encodedPublicKey;
	}

	public void checkAccess(final LicenseCheckerCallback callback) {
		// A fresh nonce for each check; a licensed answer counts only when it carries this nonce.
		final long nonce = new SecureRandom().nextLong();
		// Created on the first check and reused until onDestroy.
		if (mServer == null) {
			mServer = new LicenseServer(mContext);
		}
		mServer.checkLicense(nonce, mContext.getPackageName(), new LicenseServer.Listener() {
			@Override
			public void verifyLicense(int responseCode, String signedData, String signature) {
				int response;
				if (responseCode == LicenseServer.LICENSED) {
					response = verify(nonce, signedData, signature) ?
							ServerManagedPolicy.LICENSED : ServerManagedPolicy.NOT_LICENSED;
				} else if (responseCode == LicenseServer.NOT_LICENSED) {
					response = ServerManagedPolicy.NOT_LICENSED;
				} else {
					response = ServerManagedPolicy.RETRY;
				}
				// The policy stores the answer before deciding, and the reason passed on is its
				// stored response.
				mPolicy.processServerResponse(response);
				if (mPolicy.allowAccess()) {
					callback.allow(mPolicy.getLastResponse());
				} else {
					callback.dontAllow(mPolicy.getLastResponse());
				}
			}
		});
	}

	/**
	 * The signed data must be this request's answer and its signature must match the public key.
	 */
	private boolean verify(long nonce, String signedData, String signature) {
		// For example LICENSED|-42|<package name>; the nonce may be negative.
		String expected = LicenseServer.LICENSED + "|" + nonce + "|" + mContext.getPackageName();
		if (!expected.equals(signedData) || signature == null) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify(key);
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.e(LOG_TAG, "Licensed answer not verified", e);
			return false;
		}
	}

	/** Releases the server connection; a pending answer is dropped. */
	public void onDestroy() {
		if (mServer != null) {
			mServer.close();
			// Cleared so that the next checkAccess opens a new server connection.
			mServer = null;
		}
	}
}

package com.dalroto.core.licensing;

/**
 * Receives the outcome of LicenseChecker.checkAccess, with the policy's reason.
 */
public interface LicenseCheckerCallback {

	/** The policy allows access; reason is ServerManagedPolicy.LICENSED. */
	public void allow(int reason);

	/** The policy refuses access; reason is NOT_LICENSED or RETRY. */
	public void dontAllow(int reason);

	/** The check could not be made. */
	public void applicationError(int errorCode);
}

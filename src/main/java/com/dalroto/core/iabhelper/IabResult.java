/*
 * Pairs a billing response code with its message for listeners; IabHelper builds these with code 0
 * or -1005.
 */
package com.dalroto.core.iabhelper;

/**
 * Outcome of a billing operation: response code 0 is success.
 */
public class IabResult {

	private int response;
	private String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Any nonzero code is a failure here, not just -1005.
	 */
	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}

// Stand-in for the store's in-app billing service (the store app's service, which can't be had here).
package com.dalroto.core.iabhelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers unpaid: nothing is owned and a purchase does not go through, unless a test's own call
 * says otherwise. The state is kept per process, so a test must reset what it set.
 */
public class BillingService {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;

	private static final List<String> ownedSkus = new ArrayList<String>();
	private static boolean purchasesGoThrough = false;

	/**
	 * Test's call: the store counts the product as owned.
	 */
	public static void setOwned(String sku) {
		if (!ownedSkus.contains(sku))
			ownedSkus.add(sku);
	}

	/**
	 * Test's call: purchases go through and the bought product becomes owned.
	 */
	public static void setPurchasesGoThrough(boolean goThrough) {
		purchasesGoThrough = goThrough;
	}

	/**
	 * Test's call: back to unpaid.
	 */
	public static void reset() {
		ownedSkus.clear();
		purchasesGoThrough = false;
	}

	public static List<String> getOwnedSkus() {
		return new ArrayList<String>(ownedSkus);
	}

	/**
	 * Returns RESULT_OK when the purchase went through, else RESULT_USER_CANCELED, as when the
	 * buyer leaves the store's purchase screen without paying.
	 */
	public static int purchase(String sku) {
		if (!purchasesGoThrough)
			return RESULT_USER_CANCELED;
		setOwned(sku);
		return RESULT_OK;
	}
}

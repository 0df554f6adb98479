/*
 * Holds just the SKU; the package-private constructor limits creation to this package, as
 * IabHelper does.
 */
package com.dalroto.core.iabhelper;

/**
 * A purchase the store completed.
 */
public class Purchase {

	private String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}

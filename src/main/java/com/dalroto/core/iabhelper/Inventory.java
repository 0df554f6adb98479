package com.dalroto.core.iabhelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The products the user owns, as the store reported them.
 */
public class Inventory {

	private List<String> ownedSkus;

	Inventory(List<String> ownedSkus) {
		// The list is copied, so later changes to the caller's list leave the inventory as it is;
		// a null list throws.
		this.ownedSkus = new ArrayList<String>(ownedSkus);
	}

	public boolean hasPurchase(String sku) {
		return ownedSkus.contains(sku);
	}

	public List<String> getAllOwnedSkus() {
		// Returns a copy, so callers cannot change the owned set.
		return new ArrayList<String>(ownedSkus);
	}
}

/*
 * Lets the billing helper fetch product ids and pass in synced inventory, owned purchases and each
 * finished purchase.
 */
package com.dalroto.core.inappbilling;

import com.dalroto.core.iabhelper.Inventory;

import java.util.List;

public interface InAppBilling {

	public List<String> getInAppProducts();

	public void synchronizeInventory(Inventory inventory);

	public void purchased(String sku);

	public void updateUserPurchases(Inventory inventory);

}

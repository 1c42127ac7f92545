/*
 * Hook used by PurchaseListener: verify returning false cancels each purchase attempt.
 */
package com.lanlaria.dirtbikeshowdown.pay;

public interface PurchaseResolver {
	boolean verify();
	void initializePurchaseSystem();
}

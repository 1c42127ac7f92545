/*
 * Registers two consumable coin offers and one store parameter, then installs the purchase system
 * with the inner observer as the receiver of every store event. startPurchase stores the caller's
 * callback, may veto the purchase through the resolver, and then asks the store to buy the
 * product. The observer hands each purchase outcome to that callback once and then clears it, so
 * only one pending purchase is tracked at a time and a second startPurchase replaces the first
 * callback. When the store finishes installing on Android, it requests a restore, whose results
 * handleRestore ignores.
 */
package com.lanlaria.dirtbikeshowdown.pay;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;

public class PurchaseListener {
	public static final String SKU_COINS_1 = "com.lanlaria.dirtbikeshowdown.coins_one";
	public static final String SKU_COINS_2 = "com.lanlaria.dirtbikeshowdown.coins_two";

	/**
	 * Optional; while null, startPurchase skips the verify check and goes straight to the store.
	 */
	private PurchaseResolver resolver;
	/**
	 * One-shot receiver for the current purchase; the observer sets it back to null after
	 * reporting.
	 */
	private PurchaseListenerCallback callback; 

	public void initialize(String storeId, String storeKey) {
		PurchaseManagerConfig purchaseManagerConfig = new PurchaseManagerConfig();

		Offer skuCoins1 = new Offer().setType(OfferType.CONSUMABLE).setIdentifier(SKU_COINS_1);
		Offer skuCoins2 = new Offer().setType(OfferType.CONSUMABLE).setIdentifier(SKU_COINS_2);
		purchaseManagerConfig.addOffer(skuCoins1);
		purchaseManagerConfig.addOffer(skuCoins2);

		// storeId names the store and storeKey is passed as that store's parameter value.
		purchaseManagerConfig.addStoreParam(storeId, storeKey);

		// From here on, store events arrive through observer, so it must exist before install,
		// which the field initializer ensures.
		PurchaseSystem.install(observer, purchaseManagerConfig);
	}
	
	public void startPurchase(String productId, PurchaseListenerCallback callback) {
		this.callback = callback;
		// A failed verify is reported exactly like a user cancel: onPurchaseFailed(true) and no
		// store call.
		if (resolver != null && !resolver.verify()) {
			observer.handlePurchaseCanceled();
			return;
		} 
		try {
            // The result is not returned here; it comes back through observer.
            PurchaseSystem.purchase(productId);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown while starting go down the same path as store errors, so the
            // callback still gets onPurchaseFailed.
            observer.handlePurchaseError(e);
        }
	}
	
	public void setResolver(PurchaseResolver resolver) {
		this.resolver = resolver;
	}
	
	private PurchaseObserver observer = new PurchaseObserver() {
		
		@Override
		public void handleRestore(Transaction[] transactions) {
		}
		
		@Override
		public void handleRestoreError(Throwable error) {
		}
		
		@Override
		public void handlePurchaseError(Throwable e) {
			// A null callback means nothing is pending or the outcome was already reported, so the
			// event is dropped.
			if (callback != null) {
				boolean canceled = false;
				// A store error with code 0 is treated as a user cancellation
				if (e.getMessage() != null && e.getMessage().contains("Error Domain=SKErrorDomain Code=0")){
					canceled = true;
				}
				callback.onPurchaseFailed(canceled);
				callback = null;
			}
		}

		@Override
		public void handlePurchaseCanceled() {
			if (callback != null) {
				callback.onPurchaseFailed(true);
				callback = null;
			}
		}

		@Override
		public void handlePurchase(Transaction transaction) {
			if (callback != null) {
				// Passes the identifier carried by the transaction to the caller.
				callback.onPurchaseSuccesful(transaction.getIdentifier());
				callback = null;
			}
		}

		@Override
		public void handleInstallError(Throwable e) {
		}

		@Override
		public void handleInstall() {
			// Restore runs only on Android; on other platforms nothing happens after install.
			if (Gdx.app.getType() == Application.ApplicationType.Android) {
				PurchaseSystem.getManager().purchaseRestore();
			}
		}
	};
	
	public interface PurchaseListenerCallback {
		public void onPurchaseSuccesful(String identifier);
		public void onPurchaseFailed(boolean canceled);
	}

}

/*
 * Billing stand-in for gdx-pay's Android implementation in this project (Google Play billing is not
 * rebuilt here). PurchaseSystem finds this class on Android and calls setup(). The store it installs
 * restores no transactions and answers every purchase unpaid; only a test's own call to
 * setPurchasesPaid(true) makes purchases pay. No key is checked or made.
 */
package com.badlogic.gdx.pay.android;

import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;

import java.util.Date;

public class IAP implements PurchaseManager {

    private static boolean purchasesPaid;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PurchaseObserver observer;

    public static void setup() {
        PurchaseSystem.setManager(new IAP());
    }

    /** For tests only: whether the store takes the payment of the purchases that follow. */
    public static void setPurchasesPaid(boolean paid) {
        purchasesPaid = paid;
    }

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
    }

    @Override
    public void install(final PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        handler.post(new Runnable() {
            @Override
            public void run() {
                observer.handleInstall();
            }
        });
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public void purchase(final String identifier) {
        final boolean paid = purchasesPaid;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    observer.handlePurchaseError(new GdxPayException("Payment declined: " + identifier));
                } else {
                    Transaction transaction = new Transaction();
                    transaction.setIdentifier(identifier);
                    transaction.setStoreName(storeName());
                    transaction.setPurchaseTime(new Date());
                    observer.handlePurchase(transaction);
                }
            }
        });
    }

    @Override
    public void purchaseRestore() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                observer.handleRestore(new Transaction[0]);
            }
        });
    }

    @Override
    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }
}

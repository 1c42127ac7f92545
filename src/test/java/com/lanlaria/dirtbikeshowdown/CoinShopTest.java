/*
 * Drives the coin shop from the store menu with the faked billing and game services. A purchase
 * first needs a sign-in, fails while purchases are set unpaid, and once they are paid it credits
 * the cloud save.
 */
package com.lanlaria.dirtbikeshowdown;

import android.content.pm.PackageInfo;

import com.badlogic.gdx.pay.android.IAP;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesController;
import com.lanlaria.dirtbikeshowdown.screens.IAPScreen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoinShopTest extends Phone {

    @Test
    public void packsAreBoughtThroughTheStoreWhenSignedIn() throws Exception {
        startToMenu();
        touch("store");
        touch("iap_coins");
        waitForScreen(IAPScreen.class);

        touch("iap_one");
        // The first touch only leads to signing in, so the same pack is touched again before any
        // purchase result appears.
        waitUntil("signed in first", 10, GameServicesController::isSignedIn);

        touch("iap_one");
        waitForText("Purchase Failed");
        touch("ok");

        IAP.setPurchasesPaid(true);
        touch("iap_two");
        waitForText("You have purchased 7200 coins!");
        assertEquals(7200, saved().getCoins());
    }

    @Test
    public void aPatchedDeviceIsRefusedBeforeTheStore() throws Exception {
        // A known patching tool's package on the shadowed package manager must stop the purchase
        // before the store answers: no failure dialog, no coins, and the pack button still
        // reachable.
        PackageInfo luckyPatcher = new PackageInfo();
        luckyPatcher.packageName = "com.dimonvideo.luckypatcher";
        startSignedIn();
        shadowOf(activity.getPackageManager()).installPackage(luckyPatcher);
        IAP.setPurchasesPaid(true);
        touch("return");
        touch("store");
        touch("iap_coins");

        touch("iap_one");
        run(2);
        assertFalse(shows("Purchase Failed"));
        assertEquals(0, saved().getCoins());
        assertTrue(button("iap_one") != null);
    }
}

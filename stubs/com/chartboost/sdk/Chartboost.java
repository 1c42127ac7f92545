/*
 * Stand-in for the Chartboost SDK in this project (an ad service is not rebuilt here): it shows no ad.
 * A rewarded video shown is reported as completed to the delegate after the call has returned,
 * on the main thread, with the reward the location pays.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Chartboost {

    /** What a completed rewarded video pays at every location of this app. */
    public static final int REWARD = 15;

    private static ChartboostDelegate delegate;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** @return true when an ad took the back press; none is ever showing here */
    public static boolean onBackPressed() {
        return false;
    }

    public static void cacheRewardedVideo(String location) {
    }

    public static void showRewardedVideo(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.didCompleteRewardedVideo(location, REWARD);
                }
            }
        });
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }
}

/*
 * Stand-in for the Chartboost SDK's delegate in this project: the one callback the game overrides.
 */
package com.chartboost.sdk;

public abstract class ChartboostDelegate {

    public void didCompleteRewardedVideo(String location, int reward) {
    }
}

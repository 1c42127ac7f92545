/*
 * Walks a signed-in player through the rewards screen. Each reward is paid through collect, which
 * checks that the saved and the shown coins both grow by that reward's amount. It then checks that
 * the social rewards pay only once, and that timed rewards hide their button behind a countdown.
 */
package com.lanlaria.dirtbikeshowdown;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RewardsTest extends Phone {

    private void collect(String reward, int coins) {
        int before = saved().getCoins();
        touch(reward);
        // Polls the saved total until it shows the payment, because the reward lands after the
        // touch returns.
        waitUntil(reward + " paid", 10, () -> saved().getCoins() == before + coins);
        assertEquals(before + coins, coins());
    }

    @Test
    public void rewardsPayOnceThenCountDown() throws Exception {
        startSignedIn();
        touch("rewards_alert");

        collect("facebook_like_alert", 100);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        touch("facebook_like");
        collect("twitter_alert", 100);
        assertEquals("https://microblog.example/studio", shadowOf(activity).getNextStartedActivity().getDataString());
        touch("twitter");
        run(1);
        // Touching the same two buttons again adds nothing, so the total stays 100 plus 100.
        assertEquals("liked and followed pay once", 200, saved().getCoins());

        collect("daily_coins", 50);
        assertNull(button("daily_coins"));
        assertTrue(shows("59:5"));

        collect("earn_coins", 15);
        waitForText("You have earned 15 coins!");
        assertNull(button("earn_coins"));
        assertTrue(shows("04:5"));
        // 290000 ms means the next ad reward is almost five minutes off, agreeing with the 04:5
        // countdown.
        assertTrue(saved().getEarnRewardAvailableTime() > System.currentTimeMillis() + 290000);
    }
}

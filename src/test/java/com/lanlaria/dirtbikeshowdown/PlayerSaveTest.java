/*
 * Writes a player whose fields are set to non-default values into the cloud-save byte form and
 * parses it back, checking that each field survives the round trip. It runs under the Robolectric
 * setup of its base class but never starts the game.
 */
package com.lanlaria.dirtbikeshowdown;

import com.lanlaria.dirtbikeshowdown.bike.BikeRenderer;
import com.lanlaria.dirtbikeshowdown.bike.Flag;
import com.lanlaria.dirtbikeshowdown.gameservices.GamePlayer;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesUtils;
import com.lanlaria.dirtbikeshowdown.rider.Rider;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayerSaveTest extends Phone {

    @Test
    public void playerSaveIsReadBackAsWritten() {
        GamePlayer player = new GamePlayer();
        player.setRider(Rider.Riders.ELF);
        player.setBike(BikeRenderer.Bikes.PINK);
        player.setFlag(Flag.Flags.JP);
        player.setCoins(1234);
        player.setWins(7);
        player.setLosses(3);
        // The two reward times differ by 360000 ms, so a swap between them would fail the checks.
        player.setEarnRewardAvailableTime(1700000000000L);
        player.setDailyRewardAvailableTime(1700000360000L);
        player.setFacebookLiked(true);
        player.setTwitterFollowed(true);
        // ninja is added twice; the read-back list holds it once, in first-added order.
        player.getUnlockedRiders().addAll("ninja", "elf", "ninja");
        player.getUnlockedAchievements().add("CgkIov_Bnp8aEAIQEA");

        // These are the same two conversions that Phone's save and saved helpers use for the cloud
        // save.
        GamePlayer read = GameServicesUtils.parsePlayerFromBytes(GameServicesUtils.writePlayerToBytes(player));

        assertEquals(Rider.Riders.ELF, read.getRider());
        assertEquals(BikeRenderer.Bikes.PINK, read.getBike());
        assertEquals(Flag.Flags.JP, read.getFlag());
        assertEquals(1234, read.getCoins());
        assertEquals(7, read.getWins());
        assertEquals(3, read.getLosses());
        assertEquals(1700000000000L, read.getEarnRewardAvailableTime());
        assertEquals(1700000360000L, read.getDailyRewardAvailableTime());
        assertTrue(read.isFacebookLiked() && read.isTwitterFollowed());
        assertArrayEquals("riders kept once each", new String[]{"ninja", "elf"}, read.getUnlockedRiders().toArray(String.class));
        assertArrayEquals(new String[]{"CgkIov_Bnp8aEAIQEA"}, read.getUnlockedAchievements().toArray(String.class));
    }
}

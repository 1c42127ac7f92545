/*
 * Holds one player's profile in memory: the chosen rider, bike and flag, coin, win and loss
 * counts, two reward timestamps, several boolean markers, and lists of unlocked rider and
 * achievement names. The constructor runs init, so a new instance starts at the same defaults that
 * init restores. Its rider, bike and flag defaults also match the fallbacks GameServicesUtils uses
 * when a saved value is missing.
 */
package com.lanlaria.dirtbikeshowdown.gameservices;

import com.badlogic.gdx.utils.Array;
import com.lanlaria.dirtbikeshowdown.bike.BikeRenderer;
import com.lanlaria.dirtbikeshowdown.bike.Flag;
import com.lanlaria.dirtbikeshowdown.rider.Rider;

public class GamePlayer {

    private String username;
    private boolean facebookLiked;
    private boolean twitterFollowed;
    private Rider.Riders rider;
    private BikeRenderer.Bikes bike;
    private Flag.Flags flag;
    private int coins;
    private int wins;
    private int losses;
    private long earnAvailableTime;
    private long dailyAvailableTime;
    private boolean flagsUnlocked;
    private boolean betaTester;

    /**
     * These lists are created once and afterwards only cleared, never replaced, so a reference
     * obtained from getUnlockedRiders or getUnlockedAchievements stays tied to this player across
     * init calls.
     */
    private Array<String> unlockedRiders = new Array<String>();
    private Array<String> unlockedAchievements = new Array<String>();

    public GamePlayer() {
        init();
    }

    /**
     * Resets every field to its starting value in place. Calling it on a loaded profile wipes
     * coins, stats, reward times and unlocks as well as the selections.
     */
    public void init() {
        this.username = "";
        this.rider = Rider.Riders.SAMURAI;
        this.bike = BikeRenderer.Bikes.BLUE;
        this.flag = Flag.Flags.BLUE;
        this.coins = 0;
        this.wins = 0;
        this.losses = 0;
        this.earnAvailableTime = 0;
        this.dailyAvailableTime = 0;
        this.facebookLiked = false;
        this.twitterFollowed = false;
        this.flagsUnlocked = false;
        this.betaTester = false;

        unlockedRiders.clear();
        unlockedAchievements.clear();
    }

    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public Rider.Riders getRider() {
        return rider;
    }
    public void setRider(Rider.Riders rider) {
        this.rider = rider;
    }
    public BikeRenderer.Bikes getBike() {
        return bike;
    }
    public void setBike(BikeRenderer.Bikes bike) {
        this.bike = bike;
    }
    public Flag.Flags getFlag() {
        return flag;
    }
    public void setFlag(Flag.Flags flag) {
        this.flag = flag;
    }
    public int getCoins() {
        return coins;
    }
    public void setCoins(int coins) {
        this.coins = coins;
    }
    /**
     * Adds the signed amount with no bound check, so a negative argument subtracts and the total
     * can drop below zero or wrap past Integer.MAX_VALUE; for example, 10 coins plus -15 leaves
     * -5. addWins and addLosses below behave the same way.
     */
    public void addCoins(int coins) {
        this.coins += coins;
    }
    public int getWins() {
        return wins;
    }
    public void setWins(int wins) {
        this.wins = wins;
    }
    public void addWins(int wins) {
        this.wins += wins;
    }
    public int getLosses() {
        return losses;
    }
    public void setLosses(int losses) {
        this.losses = losses;
    }
    public void addLosses(int losses) {
        this.losses += losses;
    }
    public long getEarnRewardAvailableTime() {
        return earnAvailableTime;
    }
    public void setEarnRewardAvailableTime(long earnRewardAvailableTime) {
        this.earnAvailableTime = earnRewardAvailableTime;
    }
    public long getDailyRewardAvailableTime() {
        return dailyAvailableTime;
    }
    public void setDailyRewardAvailableTime(long dailyRewardAvailableTime) {
        this.dailyAvailableTime = dailyRewardAvailableTime;
    }
    public boolean isFacebookLiked() {
        return facebookLiked;
    }
    public void setFacebookLiked(boolean facebookLiked) {
        this.facebookLiked = facebookLiked;
    }
    public boolean isTwitterFollowed() {
        return twitterFollowed;
    }
    public void setTwitterFollowed(boolean twitterFollowed) {
        this.twitterFollowed = twitterFollowed;
    }
    public boolean getFlagsUnlocked() {
        return flagsUnlocked;
    }
    public void setFlagsUnlocked(boolean flagsUnlocked) {
        this.flagsUnlocked = flagsUnlocked;
    }
    public boolean isBetaTester() {
        return betaTester;
    }
    public void setBetaTester(boolean betaTester) {
        this.betaTester = betaTester;
    }
    /**
     * Returns the live list rather than a copy, so adding or removing names here changes the
     * player directly; GameServicesUtils clears and refills these same lists when it parses saved
     * data.
     */
    public Array<String> getUnlockedRiders() {
        return unlockedRiders;
    }
    public Array<String> getUnlockedAchievements() {
        return unlockedAchievements;
    }
}

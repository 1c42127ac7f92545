/*
 * Drives the game against the static games service in Games. The first test covers sign-in: a
 * saved player is loaded, the online screen opens the leaderboard and achievement screens, logging
 * out falls back to a fresh player, and signing in again reloads the save. The second plays quick
 * matches against a scripted opponent, whose messages are fed in through
 * Games.sendMessageFromOpponent, then checks the coins, record, achievement and best score kept
 * afterwards. The helpers read the menu bike's rider by reflection and decode what the game sent.
 */
package com.lanlaria.dirtbikeshowdown;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.lanlaria.dirtbikeshowdown.bike.Bike;
import com.lanlaria.dirtbikeshowdown.gamemodes.BaseMode;
import com.lanlaria.dirtbikeshowdown.gameservices.GamePlayer;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesController;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesUtils;
import com.lanlaria.dirtbikeshowdown.rider.Rider;
import com.lanlaria.dirtbikeshowdown.screens.LevelScreen;
import com.lanlaria.dirtbikeshowdown.screens.MainMenuScreen;
import com.lanlaria.dirtbikeshowdown.screens.MultiplayerScreen;
import com.lanlaria.dirtbikeshowdown.utils.PreferencesController;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.StringJoiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class OnlineTest extends Phone {

    /** The rider on the menu's bike. */
    private Rider.Riders menuRider() throws Exception {
        // getDeclaredField finds bike1 only on BaseMode itself, so renaming that field breaks this
        // helper with NoSuchFieldException; setAccessible lets the read succeed whatever the
        // field's access.
        Field bike = BaseMode.class.getDeclaredField("bike1");
        bike.setAccessible(true);
        return ((Bike) bike.get(game.getGameController())).getRider();
    }

    /** Touches the button and expects the game services' screen it starts for a result (at once with sound off). */
    private void opens(String button, String action) {
        touch(button);
        // The screen is answered as cancelled, so the game stays on the multiplayer screen; only
        // the action of the intent it started is compared.
        assertEquals(action, returnResult(Activity.RESULT_CANCELED, null).getAction());
    }

    /** What the game sent the opponent, as "type:content" each. */
    private String sent() {
        StringJoiner sent = new StringJoiner(" ");
        for (byte[] message : Games.getSentMessages()) {
            JSONObject json = GameServicesUtils.parseJsonFromBytes(message);
            // optInt gives 0 for a missing type and opt gives null, printed as "null", so a
            // malformed message still shows up in the string instead of throwing.
            sent.add(json.optInt("type") + ":" + json.opt("content"));
        }
        return sent.toString();
    }

    /** The opponent plays scissors (type 0), then tells the game to go (type 2) when it was ready second. */
    private void opponentPlaysScissors(boolean second) {
        Games.sendMessageFromOpponent(GameServicesUtils.writeMessage(0, 3));
        // When the opponent is ready second, it also sends the type-2 go message; when it plays
        // first, the player's touch completes the round.
        if (second) {
            Games.sendMessageFromOpponent(GameServicesUtils.writeMessage(2, 0));
        }
    }

    private void roundOver() {
        // A round ends either when the rock button comes back for the next round or when the
        // match-end text with the undefeated bonus appears.
        waitUntil("the round's end", 40, () -> button("rock") != null || shows("Win a match undefeated."));
    }

    @Test
    public void savedPlayerIsLoadedAtSignInAndForgottenAtLogout() throws Exception {
        GamePlayer player = new GamePlayer();
        player.setCoins(500);
        player.setRider(Rider.Riders.NINJA);
        // The save and the signed-in flag are set before startup, so the game signs in at launch
        // and reads this save instead of writing a new one.
        save(player);
        Games.setSignedInBefore(true);
        startToMenu();
        assertEquals("loaded on the menu", 500, GameServicesController.getPlayer().getCoins());
        assertEquals(Rider.Riders.NINJA, menuRider());

        touch("online");
        waitForScreen(MultiplayerScreen.class);
        // Sound is turned off before the service screens open, so that returnResult answers at
        // once.
        PreferencesController.writeSetting("sound", false);
        opens("leaderboards", "com.google.android.gms.games.SHOW_LEADERBOARD");
        opens("achievements", "com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        touch("logout");
        waitForScreen(MainMenuScreen.class);
        assertFalse(GameServicesController.isSignedIn());
        assertFalse(Games.isSignedInBefore());
        assertEquals(0, GameServicesController.getPlayer().getCoins());
        // A fresh player rides SAMURAI, so the menu bike changes back after logout.
        assertEquals(Rider.Riders.SAMURAI, menuRider());

        touch("online");
        waitForScreen(MultiplayerScreen.class);
        // Signing in again must read the 500-coin save, not write the 0-coin logged-out player
        // over it.
        assertEquals("the save is loaded, not replaced", 500, GameServicesController.getPlayer().getCoins());
        assertEquals(500, saved().getCoins());
        assertEquals(Rider.Riders.NINJA, menuRider());
    }

    @Test
    public void quickMatchPaysTheWinnerAndKeepsTheRecord() throws Exception {
        startSignedIn();
        // With no save present, signing in writes a new player under the snapshot name.
        assertNotNull("a new player is saved",
                GameServicesUtils.parseJsonFromBytes(Games.getSavedGame(GameServicesController.GPGS_SNAPSHOT_NAME)));
        touch("quick_game");
        assertEquals("com.google.android.gms.games.SHOW_WAITING_ROOM", returnResult(Activity.RESULT_OK, new Intent()).getAction());
        waitForScreen(LevelScreen.class);
        // A type-1 message gives the opponent's details; the game answers with its own type-1
        // message, the first entry in sent().
        Games.sendMessageFromOpponent(GameServicesUtils.writeMessage(1, "Rival", "baseball", "red", "red", "100"));

        waitFor("rock");
        opponentPlaysScissors(false);
        touch("rock");
        roundOver();
        touch("rock");
        opponentPlaysScissors(true);
        roundOver();
        opponentPlaysScissors(false);
        touch("rock");
        roundOver();
        // A 3-0 sweep earns 10 for the match, 15 for the win and a 10 bonus: 35 in all.
        assertTrue("match 10, win 15, 3-0 bonus 10", shownText().contains(
                "\"Win\" \"15\" \"Match\" \"10\" \"Bonus\" \"10\" \"Win a match undefeated.\" \"35\""));
        assertEquals("1:[\"samurai\",\"samurai\",\"blue\",\"blue\",\"0\"]" + " 0:1 0:1 0:1 2:0".repeat(3), sent());
        touch("leave");
        waitForScreen(MultiplayerScreen.class);
        // 135 is the 35 shown on screen plus 100.
        assertEquals("the earnings and the 100 of beating the batter", 135, saved().getCoins());
        assertTrue(saved().getUnlockedAchievements().contains("CgkIov_Bnp8aEAIQCw", false));
        assertEquals(1, saved().getWins());
        assertEquals(0, saved().getLosses());
        assertEquals(135, coins());
        // The 35 match score is submitted as the best score on the leaderboard.
        assertEquals(Long.valueOf(35), Games.getBestScore("YOUR_LEADERBOARD_ID"));

        touch("quick_game");
        returnResult(Activity.RESULT_OK, new Intent());
        waitForScreen(LevelScreen.class);
        // The opponent leaves before any round is played, so no coins are added.
        Games.makeOpponentLeave();
        waitForText("Opponent has left the match");
        touch("ok");
        waitForScreen(MultiplayerScreen.class);
        assertEquals("no pay before the first hit", 135, coins());

        touch("quick_game");
        returnResult(Activity.RESULT_OK, new Intent());
        waitForScreen(LevelScreen.class);
        Games.sendMessageFromOpponent(GameServicesUtils.writeMessage(1, "Rival", "ninja", "red", "red", "100"));
        waitFor("rock");
        opponentPlaysScissors(false);
        touch("rock");
        roundOver();
        opponentPlaysScissors(false);
        touch("rock");
        roundOver();
        Games.makeOpponentLeave();
        waitForText("Opponent has left the match");
        touch("ok");
        waitForScreen(MultiplayerScreen.class);
        // Two rounds won before the opponent left: 135 + 10 + 15 = 160, with no undefeated bonus.
        assertEquals("two rounds ahead: match 10 and win 15", 160, coins());
        assertEquals(160, saved().getCoins());
        // A match the opponent walks out of counts as a second win.
        assertEquals(2, saved().getWins());
    }
}

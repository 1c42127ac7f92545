/*
 * Plays friend matches against a scripted opponent: the fake game services deliver each opponent
 * message and record every message the game sends. Tests inject lobby and round messages with
 * opponent and read the game's replies back by type with sent. One test invites a friend, bets
 * against the opponent's purse, wins three rounds and asks for a rematch. Another joins through an
 * invitation and accepts a raise, and the last gets an invitation while signing in silently at
 * start.
 */
package com.lanlaria.dirtbikeshowdown;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesUtils;
import com.lanlaria.dirtbikeshowdown.screens.FriendsScreen;
import com.lanlaria.dirtbikeshowdown.screens.LevelScreen;
import com.lanlaria.dirtbikeshowdown.ui.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FriendsMatchTest extends Phone {

    private void opponent(byte[] message) {
        Games.sendMessageFromOpponent(message);
        // One frame runs the game's loop after each delivered message, before the test looks at
        // the screen.
        frame();
    }

    /** The opponent's settings (type 1) reach the lobby, which then shows the bet buttons. */
    private void opponentJoins(int coins) {
        waitForText("Waiting for opponent");
        // The last field is the opponent's coins, which limits how high the bet can go.
        opponent(GameServicesUtils.writeMessage(1, "Friend", "ninja", "red", "red", Integer.toString(coins)));
        waitFor("plus");
    }

    /** The contents of the messages of that type the game sent the opponent. */
    private List<String> sent(int type) throws Exception {
        List<String> contents = new ArrayList<>();
        for (byte[] message : Games.getSentMessages()) {
            // Each sent message is JSON text with an integer "type" and a string "content";
            // messages of other types are skipped.
            JSONObject json = new JSONObject(new String(message));
            if (json.getInt("type") == type) {
                contents.add(json.getString("content"));
            }
        }
        return contents;
    }

    private void touchTimes(String name, int times) {
        for (int i = 0; i < times; i++) {
            touch(name);
        }
    }

    /** The dialog's button of that style that a touch would reach (the lobby has an "ok" button too), or null. */
    private Button dialogButton(String name) {
        for (Actor actor : visible()) {
            if (actor instanceof Button && actor.getParent() instanceof AlertDialog && name.equals(name((Button) actor))
                    && reachable(actor)) {
                return (Button) actor;
            }
        }
        return null;
    }

    private void touchDialog(String name) {
        waitUntil("the dialog's " + name, 5, () -> dialogButton(name) != null);
        frame();
        touch(dialogButton(name));
    }

    /** A round: the opponent picks scissors, the player rock, the opponent says go. */
    private void winRound() {
        waitFor("rock");
        opponent(GameServicesUtils.writeMessage(0, 3));
        touch("rock");
        opponent(GameServicesUtils.writeMessage(2, 0));
        waitUntil("the round's end", 40, () -> button("leave") != null || button("rock") != null);
    }

    @Test
    public void invitedFriendPlaysForTheBetsAndRematches() throws Exception {
        save(500);
        startSignedIn();
        touch("friends");
        waitForScreen(FriendsScreen.class);
        touch("invite");
        assertEquals("com.google.android.gms.games.SHOW_SELECT_OPPONENTS", returnResult(Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("players", new ArrayList<>(Collections.singletonList("friend")))).getAction());
        assertEquals("com.google.android.gms.games.SHOW_WAITING_ROOM", returnResult(Activity.RESULT_OK, new Intent()).getAction());
        waitForScreen(LevelScreen.class);
        opponentJoins(45);

        touchTimes("plus", 6);
        touch("minus");
        // With 500 coins against 45, five plus touches send 10, 20, 30, 40 and then the cap of 45;
        // the sixth sends nothing, and minus steps down 10 to 35.
        assertEquals("steps of 10 up to the smaller purse", List.of("10", "20", "30", "40", "45", "35"), sent(3));
        waitForText("035");

        // The opponent bets 40, more than the player's 35, so readying with ok is refused until
        // the player matches or raises.
        opponent(GameServicesUtils.writeMessage(3, 40));
        waitForText("040");
        opponent(GameServicesUtils.writeMessage(2, true));
        touch("ok");
        waitForText("You must match or raise");
        touchDialog("ok");
        assertFalse(shows("You must match or raise"));
        // Plus from 35 stops at the cap of 45, a raise over the opponent's 40.
        touch("plus");
        touch("ok");
        waitFor("unready");
        assertEquals(List.of("true"), sent(2));
        // Type 5 with false declines that raise, so the bet falls back to 40 and the won match
        // gives 500 + 40 = 540.
        opponent(GameServicesUtils.writeMessage(5, false));

        winRound();
        winRound();
        winRound();
        waitForText("You have earned 40 coins!");
        waitUntil("the unmatched raise withdrawn, the bet won in the cloud save", 10, () -> saved().getCoins() == 540);
        touch("rematch");
        // Type 6 carries the rematch request, and the opponent's type 7 reply reopens the lobby
        // with the bet back at 000.
        assertEquals("a rematch request", List.of("0"), sent(6));
        opponent(GameServicesUtils.writeMessage(7, 0));
        waitFor("plus");
        waitForText("000");
    }

    @Test
    public void invitationLightsTheInboxAndJoinsFromIt() throws Exception {
        save(500);
        startSignedIn();
        Invitation invitation = Games.addInvitation("invitation");
        waitForText("You received a new game invite!");
        touch("friends_alert");
        touch("inbox_alert");
        assertEquals("com.google.android.gms.games.SHOW_INVITATIONS", returnResult(Activity.RESULT_OK,
                new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitation)).getAction());
        waitForScreen(LevelScreen.class);
        opponentJoins(300);

        touchTimes("plus", 11);
        touch("minus");
        // Against 300 coins the limit is 100: ten touches reach it, the eleventh sends 100 again,
        // and minus gives 90.
        assertEquals("no more than 100", List.of("10", "20", "30", "40", "50", "60", "70", "80", "90", "100", "100", "90"), sent(3));
        touch("ok");
        touch("unready");
        touch("ok");
        // Each ok and unready touch sends its ready state as type 2.
        assertEquals(List.of("true", "false", "true"), sent(2));
        opponent(GameServicesUtils.writeMessage(3, 150));
        waitForText("100");
        opponent(GameServicesUtils.writeMessage(2, true));
        // The opponent readies after betting above the player's 90, which brings up the raise
        // question; yes answers with type 5 true.
        waitForText("Your opponent has raised your bet");
        touchDialog("yes");
        assertEquals(List.of("true"), sent(5));
        waitUntil("the match begins", 10, () -> button("unready") == null && button("ok") == null);
    }

    @Test
    public void invitationWhileStartingSignedInJoinsItsMatch() throws Exception {
        save(500);
        Games.setSignedInBefore(true);
        start();
        frame();
        // signed in silently; the invitation arrives while the splash shows, before the menu loads the save
        Games.addInvitation("invitation");
        // The invitation leads straight to the level screen without any touch.
        waitForScreen(LevelScreen.class);
        opponentJoins(45);
    }
}

/*
 * Plays an arcade match against the computer through the real menus, with the computer's random
 * pick forced to scissors so each round's winner is known in advance. play touches a move and then
 * waits on buttons appearing and disappearing. rounds counts the won-round icons on each half of
 * the screen, so every assertion reads the score from what is drawn. The match ends at three won
 * rounds, after which the test checks the rematch reset and the exit confirmation.
 */
package com.lanlaria.dirtbikeshowdown;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.lanlaria.dirtbikeshowdown.screens.LevelScreen;
import com.lanlaria.dirtbikeshowdown.screens.MainMenuScreen;

import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ArcadeTest extends Phone {

    /** The computer's picks come from MathUtils.random: this one always picks scissors (the last of 1..3). */
    private void computerPlaysScissors() {
        MathUtils.random = new Random() {
            @Override
            public int nextInt(int bound) {
                // For MathUtils.random(1, 3), which adds 1 to nextInt(3), this yields 2 + 1 = 3;
                // any other nextInt(bound) draw the game makes while this is set also gets its top
                // value.
                return bound - 1;
            }
        };
    }

    /** The round icons shown on the player's side (left) or the computer's (right). */
    private int rounds(boolean left) {
        Skin skin = DirtBikeShowdown.getAssets().getDirtBikeShowdownSkin();
        int count = 0;
        for (Actor actor : visible()) {
            // The side test compares (x < half the stage width) with left, so an icon whose origin
            // lies left of centre counts for the player and any other for the computer.
            if (actor instanceof Image && (((Image) actor).getDrawable() == skin.getDrawable("level_rock")
                    || ((Image) actor).getDrawable() == skin.getDrawable("level_paper")
                    || ((Image) actor).getDrawable() == skin.getDrawable("level_scissors"))
                    && actor.localToStageCoordinates(new Vector2()).x < stage().getWidth() / 2 == left) {
                count++;
            }
        }
        return count;
    }

    /** Picks a move and waits for the round to be over: the next countdown or the match's end. */
    private void play(String move) {
        touch(move);
        waitUntil("the moves put away", 5, () -> button("rock") == null);
        waitUntil("the round's end", 40, () -> button("leave") != null || button("rock") != null);
    }

    @Test
    public void matchGoesToWhoeverWinsThreeRounds() throws Exception {
        computerPlaysScissors();
        startToMenu();
        touch("arcade");
        waitForScreen(LevelScreen.class);

        play("rock");
        assertEquals("rock beats scissors", 1, rounds(true));
        play("paper");
        assertEquals("scissors beat paper", 1, rounds(false));
        play("scissors");
        assertEquals("a tie replays", 2, rounds(true) + rounds(false));
        // No move is touched, so the countdown runs out and the computer takes its second round.
        waitUntil("no move in time loses", 40, () -> rounds(false) == 2);
        play("rock");
        assertEquals(2, rounds(true));
        assertTrue("three rounds won end the match", button("leave") == null);
        play("rock");

        waitFor("leave");
        touch("rematch");
        waitUntil("a new match", 20, () -> rounds(true) + rounds(false) == 0 && button("leave") == null);
        back();
        waitForText("Are you sure you want to exit?");
        touch("no");
        touch("quit");
        waitForText("Are you sure you want to exit?");
        touch("yes");
        waitForScreen(MainMenuScreen.class);
    }
}

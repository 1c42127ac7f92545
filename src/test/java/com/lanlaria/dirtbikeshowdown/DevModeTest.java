/*
 * Starts the level straight in development mode and changes its options through their on-screen
 * buttons, then checks that the last choices were written to the DevelopmentOptions preferences.
 */
package com.lanlaria.dirtbikeshowdown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.lanlaria.dirtbikeshowdown.screens.LevelScreen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DevModeTest extends Phone {

    @Test
    public void developmentOptionsAreKept() throws Exception {
        startToMenu();
        ((LevelScreen) game.setScreen(DirtBikeShowdown.GameScreens.LEVEL)).startLevel(LevelScreen.GameModes.DEV_MODE);
        waitForText("Development Options");
        touch("rock");
        waitForText("Bike 1: 1");
        touch("Reset Level");
        touch("paper");
        waitForText("Bike 1: 2");

        touch(" 2");
        touch(" Draw Debug");
        touch("Bike 1");
        touch("Reset Level");
        touch("rock");
        waitForText("Bike 2: 2");

        // Read after the final reset, so these hold what the " 2", " Draw Debug" and "Bike 1"
        // touches left: preset 2, debug drawing off, and camera target 1, which matches the "Bike
        // 2" shown.
        Preferences options = Gdx.app.getPreferences("DevelopmentOptions.xml");
        assertEquals(2, options.getInteger("PresetMove"));
        assertFalse(options.getBoolean("DrawDebug"));
        assertEquals(1, options.getInteger("CameraTarget"));
    }
}

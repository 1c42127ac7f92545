package com.lanlaria.dirtbikeshowdown;

import com.lanlaria.dirtbikeshowdown.screens.MainMenuScreen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: runs AndroidLauncher for the seconds in the "seconds" setting, printing each screen the game switches
 * to and, at the end, what the player sees. Run alone, it is the README's start command.
 */
public class StartTest extends Phone {

    @Test
    public void startsAtTheMainMenuWithItsMusic() throws Exception {
        start();
        // Defaults to 8 seconds. A setting that is not a number throws NumberFormatException
        // before the game runs.
        run(Double.parseDouble(System.getProperty("seconds", "8")));
        String seen = shownText();
        System.out.println(seen);

        // The splash must be the first screen switched to, ahead of the main menu.
        assertEquals("SplashScreen", screens.get(0));
        assertTrue(game.getScreen() instanceof MainMenuScreen);
        assertTrue(seen, seen.contains("buttons: arcade store online options"));
        assertTrue(DirtBikeShowdown.getAssets().getAudioAssets().getMenuMusic().isPlaying());

        // From the main menu, back must finish the activity rather than open another screen.
        back();
        assertTrue("the back key leaves the game from the main menu", activity.isFinishing());
    }
}

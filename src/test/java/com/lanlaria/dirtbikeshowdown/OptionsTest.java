/*
 * Checks the options screen: the music and sound toggles write their settings and stop or start
 * the menu music. The credits screen opens from options and is left with back or its return
 * button, and a credits link starts a view intent. reachableLabel lets the test wait while the
 * credits scroll a label into touch range.
 */
package com.lanlaria.dirtbikeshowdown;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanlaria.dirtbikeshowdown.screens.MainMenuScreen;
import com.lanlaria.dirtbikeshowdown.screens.OptionsScreen;
import com.lanlaria.dirtbikeshowdown.utils.PreferencesController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OptionsTest extends Phone {

    /** The visible label with that text, once a touch on its centre would reach it (the credits scroll). */
    private Label reachableLabel(String text) {
        for (Actor actor : visible()) {
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) {
                // Only the first label with that text is checked; if a touch can't reach it yet,
                // null is returned even if a later copy could be reached.
                return reachable(actor) ? (Label) actor : null;
            }
        }
        return null;
    }

    private boolean musicPlaying() {
        return DirtBikeShowdown.getAssets().getAudioAssets().getMenuMusic().isPlaying();
    }

    @Test
    public void optionsToggleMusicAndSoundAndCreditsOpenTheirLinks() throws Exception {
        startToMenu();
        touch("options");
        waitForScreen(OptionsScreen.class);

        // music_on is the button shown while music is on, so touching it turns music off.
        touch("music_on");
        // Each check passes a default opposite to the expected value, so a setting that was never
        // written fails.
        assertFalse(PreferencesController.readSetting("music", true));
        assertFalse("the menu music stops", musicPlaying());
        touch("music_off");
        assertTrue(PreferencesController.readSetting("music", false));
        assertTrue("the menu music plays again", musicPlaying());
        touch("sound_on");
        assertFalse(PreferencesController.readSetting("sound", true));
        assertTrue(button("sound_off") != null);

        touch("credits");
        waitFor("return");
        back();
        waitForScreen(OptionsScreen.class);
        touch("credits");
        waitUntil("the designer's link scrolled into view", 30, () -> reachableLabel("@SamRivera") != null);
        touch(reachableLabel("@SamRivera"));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://sam-rivera.example/", link.getDataString());
        touch("return");
        waitForScreen(OptionsScreen.class);

        waitFor("ok_check");
        back();
        waitForScreen(MainMenuScreen.class);
        touch("options");
        touch("ok_check");
        waitForScreen(MainMenuScreen.class);
    }
}

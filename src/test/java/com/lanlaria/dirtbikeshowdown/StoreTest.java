/*
 * Drives the Store and the Garage through the UI and reads the result back from the visible
 * actors. shownRider identifies the displayed rider by comparing the platform drawable by identity
 * and reads the price from the buy button. garage identifies the bike colour from the tint of the
 * chassis image and the flag from its preview frame. touchFlagArrow tells the flag's arrows apart
 * from the bike's, which share a name, by position. The tests check wrap-around browsing, the
 * locks on country flags and riders, and what is saved when a selection is confirmed or left with
 * back.
 */
package com.lanlaria.dirtbikeshowdown;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.android.gms.games.Games;
import com.lanlaria.dirtbikeshowdown.bike.BikeRenderer.Bikes;
import com.lanlaria.dirtbikeshowdown.bike.Flag.Flags;
import com.lanlaria.dirtbikeshowdown.gameservices.GamePlayer;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesController;
import com.lanlaria.dirtbikeshowdown.rider.Rider.Riders;
import com.lanlaria.dirtbikeshowdown.screens.IAPScreen;
import com.lanlaria.dirtbikeshowdown.screens.MainMenuScreen;
import com.lanlaria.dirtbikeshowdown.screens.StoreScreen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StoreTest extends Phone {

    /** The rider shown: its platform, and the price on the buy button when it is locked ("" when unlocked). */
    private String shownRider() {
        // A locked rider has a buy button whose first child is the price label; with no buy button
        // the rider is owned and the price part is empty, e.g. "elf 1100" versus "elf".
        String price = button("buy") == null ? "" : " " + ((Label) button("buy").getChildren().first()).getText();
        for (Actor actor : visible()) {
            for (Riders rider : Riders.values()) {
                // The drawable is matched by identity against the skin's, so this relies on the
                // skin returning the same instance for a given name each time.
                if (actor instanceof Image && ((Image) actor).getDrawable()
                        == DirtBikeShowdown.getAssets().getDirtBikeShowdownSkin().getDrawable("platform_" + rider)) {
                    return rider + price;
                }
            }
        }
        // null means no rider platform is visible, for example when another screen is showing.
        return null;
    }

    /** The Garage's bike colour (the chassis image's tint) and flag preview, as "bike flag". */
    private String garage() {
        String bike = null, flag = null;
        for (Actor actor : visible()) {
            Drawable drawable = actor instanceof Image ? ((Image) actor).getDrawable() : null;
            TextureRegion region = drawable instanceof TextureRegionDrawable ? ((TextureRegionDrawable) drawable).getRegion() : null;
            // The chassis image is found by its atlas region name. Its tint is compared with every
            // bike colour, and the last match wins; with no match, the result reads "null".
            if (region instanceof AtlasRegion && ((AtlasRegion) region).name.equals("bike_chassis_idle")) {
                for (Bikes b : Bikes.values()) {
                    bike = b.getColor().equals(actor.getColor()) ? b.toString() : bike;
                }
            }
            for (Flags f : Flags.values()) {
                // A world flag is matched by its frame alone, while any other flag also needs the
                // image tint to equal its colour, so flags drawn with the same frame are told
                // apart by tint.
                if (region == DirtBikeShowdown.getAssets().getFlagAssets().getPreviewFrame(f)
                        && (f.isWorldFlag() || f.getColor().equals(actor.getColor()))) {
                    flag = f.toString();
                }
            }
        }
        return bike + " " + flag;
    }

    /** Touches the bottom arrow of that name: the flag's (the first is the bike's). */
    private void touchFlagArrow(String name) {
        Button last = null;
        for (Actor actor : visible()) {
            // Keeps the last button in visible() order with that name, so this depends on the
            // flag's arrows being listed after the bike's; with no match, touch receives null.
            last = actor instanceof Button && name.equals(name((Button) actor)) ? (Button) actor : last;
        }
        touch(last);
    }

    @Test
    public void garageCyclesColoursAndFlagsAndLocksCountryFlags() throws Exception {
        GamePlayer player = new GamePlayer();
        player.getUnlockedAchievements().add("CgkIov_Bnp8aEAIQEA");
        save(player);
        startToMenu();
        touch("store");
        touch("garage");
        waitFor("ok_check");
        // A new player starts with a blue bike and a blue flag.
        assertEquals("blue blue", garage());

        touch("arrow_left");
        assertEquals("left from the first colour is the last", "black blue", garage());
        touch("arrow_right");
        assertEquals("right from the last colour is the first", "blue blue", garage());
        touch("arrow_right");
        assertEquals("red blue", garage());
        touchFlagArrow("arrow_left");
        // Left from the blue flag skips the locked country flags and lands on "world".
        assertEquals("country flags are locked", "red world", garage());
        back();
        waitForScreen(StoreScreen.class);
        // Leaving with back while a locked flag is shown keeps the saved flag.
        assertEquals("back keeps a locked flag off the bike", Flags.BLUE, GameServicesController.getPlayer().getFlag());
        touch("garage");
        waitFor("ok_check");
        touchFlagArrow("arrow_left");
        // Confirming a locked flag brings up the Insert Coin prompt instead of saving.
        touch("ok_check");
        waitForText("Insert Coin");
        touch("ok");
        assertEquals(Flags.BLUE, GameServicesController.getPlayer().getFlag());
        touchFlagArrow("arrow_left");
        // One more step left moves past the locked world entry to the black flag.
        assertEquals("red black", garage());
        touch("ok_check");
        waitForScreen(StoreScreen.class);
        assertEquals(Bikes.RED, GameServicesController.getPlayer().getBike());
        assertEquals(Flags.BLACK, GameServicesController.getPlayer().getFlag());
        back();
        waitForScreen(MainMenuScreen.class);

        // After this round trip through the online screen, the garage opens on blue and blue
        // again, and left from there reaches the country flags.
        touch("online");
        touch("return");
        touch("store");
        touch("garage");
        waitFor("ok_check");
        touchFlagArrow("arrow_left");
        assertEquals("Insert Coin unlocks the last country", "blue es", garage());
        touchFlagArrow("arrow_right");
        assertEquals("right from the last country is the first", "blue blue", garage());
        touchFlagArrow("arrow_left");
        back();
        waitForScreen(StoreScreen.class);
        // Unlike a locked flag, an unlocked country flag shown when leaving with back is kept.
        assertEquals(Flags.ES, GameServicesController.getPlayer().getFlag());
    }

    @Test
    public void storeBrowsesRidersAndSellsTheLockedOnes() throws Exception {
        GamePlayer player = new GamePlayer();
        player.setCoins(1500);
        // Together with the default samurai, this save owns five riders.
        player.getUnlockedRiders().addAll("ninja", "yakuza", "geisha", "monk");
        save(player);
        startSignedIn();
        touch("return");
        touch("store");
        waitForScreen(StoreScreen.class);
        assertEquals("samurai", shownRider());

        touch("arrow_left");
        // Left from the first rider wraps to the last one, guardian, which is locked at 1200.
        assertEquals("left from the first is the last", "guardian 1200", shownRider());
        touch("arrow_right");
        assertEquals("right from the last is the first", "samurai", shownRider());
        touch("arrow_left");
        touch("arrow_left");
        // Elf sits just before guardian and costs 1100.
        assertEquals("elf 1100", shownRider());
        touch("buy");
        waitForText("Unlock rider?");
        touch("yes");
        waitFor("ok_check");
        // 1500 − 1100 = 400, written both to the save and to the on-screen count.
        assertEquals(400, saved().getCoins());
        assertEquals(400, coins());
        assertTrue(saved().getUnlockedRiders().contains("elf", false));
        // Elf is the sixth rider owned, which unlocks the achievement.
        assertTrue("six riders unlocked", Games.getUnlockedAchievements().contains("CgkIov_Bnp8aEAIQEQ"));

        touch("arrow_right");
        touch("buy");
        // Guardian costs 1200, more than the 400 left, so buy opens the IAP screen and no coins
        // are taken.
        waitForScreen(IAPScreen.class);
        assertEquals(400, saved().getCoins());
        back();
        waitForScreen(StoreScreen.class);
        touch("arrow_left");
        assertEquals("elf", shownRider());
        // Confirming a rider that is owned selects it, saves it and returns to the main menu.
        touch("ok_check");
        waitForScreen(MainMenuScreen.class);
        assertEquals(Riders.ELF, GameServicesController.getPlayer().getRider());
        assertEquals(Riders.ELF, saved().getRider());
    }
}

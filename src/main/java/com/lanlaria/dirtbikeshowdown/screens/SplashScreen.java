/*
 * Shows a logo that fades in, holds and then fades out to the next screen, while game assets load
 * in the background on every rendered frame. A touch can skip the wait, and the timed logo
 * sequence ends the same way. Both paths send the game to the loading screen while assets are
 * still loading, and to the main menu once loading has finished.
 */
package com.lanlaria.dirtbikeshowdown.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.utils.GameAssets;

public class SplashScreen extends BaseScreen {

    // Images
    private Image imgLogo;

    // Game assets
    private GameAssets assets;

    // Booleans
    private boolean allowSkip = true, loadingAssets = true;

    public SplashScreen(DirtBikeShowdown dirtBikeShowdownGame) {
        super(dirtBikeShowdownGame);
    }

    @Override
    public void render(float deltaTime, float red, float green, float blue, float alpha) {
        // Passes fixed 1f components to the base render in place of the colour arguments this
        // method receives.
        super.render(deltaTime, 1f, 1f, 1f, 1f);


        // Clearing allowSkip before starting the fade means further touches cannot start another
        // fade-out.
        if(allowSkip && Gdx.input.justTouched()) {
            allowSkip = false;
            showFadeOut(new Runnable() {
                @Override
                public void run() {
                    getGame().setScreen(loadingAssets ? DirtBikeShowdown.GameScreens.LOADING : DirtBikeShowdown.GameScreens.MAIN_MENU);
                }
            });
        }

        // Update the assets (if one is done being loaded)
        if(assets.update()) {
            // Once the assets have been completed loading, finish the loading.
            assets.finishLoading();
            loadingAssets = false;
        }
    }

    @Override
    public void show() {
        super.show();

        // If the UI has to be built, start loading the assets as well
        if(getBuildUi()) {
            // Assets are fetched and loading starts only on the first build, so render depends on
            // show having run at least once before it.
            assets = DirtBikeShowdown.getAssets();
            assets.load();
            buildLogo();
        }
        showLogo();
    }

    private void buildLogo() {
        setBuildUi(false);
        imgLogo = new Image(getGameSkin(), "spectacle_bros_logo");
    }

    private void showLogo() {
        if(getShowFade()) {
            showFadeIn();
        }
        // Starts fully transparent on every show, so the sequence replays: a 0.5s wait, a 1s fade
        // to full alpha, then a 2s hold. Fade-out therefore begins about 3.5s in.
        imgLogo.setColor(1f, 1f, 1f, 0f);
        imgLogo.addAction(Actions.sequence(
                Actions.delay(.5f),
                Actions.alpha(1f, 1f),
                Actions.delay(2f),
                Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Blocks a late touch from starting a second fade-out over this one.
                            allowSkip = false;
                            showFadeOut(new Runnable() {
                                @Override
                                public void run() {
                                    getGame().setScreen(loadingAssets ? DirtBikeShowdown.GameScreens.LOADING : DirtBikeShowdown.GameScreens.MAIN_MENU);
                                }
                            });
                        }
                    }
                )));

        addActorToRootTable(imgLogo).size(400f);
    }

    @Override
    public void onInvitationAccepted() {

    }
}

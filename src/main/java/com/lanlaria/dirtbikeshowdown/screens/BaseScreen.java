/*
 * Base for the game's screens. It keeps one root table and one black fade overlay as static state
 * that every screen shares, builds them lazily and adds them to the game's stage the first time a
 * screen is shown. Each show() empties the shared root table, so subclasses re-add their actors
 * afterwards through addActorToRootTable. The fade methods run action sequences on the overlay:
 * each turns off input on the root table, animates the overlay's alpha, turns input back on and
 * then runs an optional callback. render clears the screen, drives the game controller when
 * enabled, turns the back key into one onBackKeyPressed call per press and advances the sound
 * helpers.
 */
package com.lanlaria.dirtbikeshowdown.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesController;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesMatchCallback;
import com.lanlaria.dirtbikeshowdown.utils.CustomSound;
import com.lanlaria.dirtbikeshowdown.utils.SoundFader;

public class BaseScreen implements Screen {
    /**
     * Static, so the pressed state carries over when screens switch: a back key still held from
     * the previous screen does not fire again on the new one.
     */
    private static boolean callBackKeyEvent;
    private static boolean renderController;
    private static Table rootTable;
    private static Stack stkFade;
    private static Table tblFade;
    /**
     * Shared no-op used when a fade gets no callback, so each sequence can still end with a
     * runnable action.
     */
    private static final Runnable EMPTY_RUNNABLE = new Runnable() {
        @Override
        public void run() {
        }
    };
    private DirtBikeShowdown dirtBikeShowdownGame;
    /**
     * Starts true and is set back to true by clear(); subclasses build their widgets once and then
     * set it to false.
     */
    private boolean buildUi;
    /**
     * Read by subclasses through getShowFade to decide whether to fade in on show; the setter is
     * public so another screen can turn the fade off before switching.
     */
    private boolean showFade;

    public BaseScreen(DirtBikeShowdown dirtBikeShowdownGame) {
        this.dirtBikeShowdownGame = dirtBikeShowdownGame;

        buildUi = true;
        showFade = true;

        // Making the overlay opaque means a newly created screen starts fully covered until a fade
        // reveals it; skipped while the overlay does not exist yet.
        if (tblFade != null) {
            tblFade.setColor(1, 1, 1, 1);
        }
    }

    protected DirtBikeShowdown getGame() {
        return dirtBikeShowdownGame;
    }

    protected Skin getGameSkin() {
        return DirtBikeShowdown.getAssets().getDirtBikeShowdownSkin();
    }

    protected CustomSound getMenuSound() {
        return DirtBikeShowdown.getAssets().getAudioAssets().getMenuCustomSound();
    }

    protected CustomSound getCharacterSound() {
        return DirtBikeShowdown.getAssets().getAudioAssets().getCharacterSelectCustomSound();
    }

    protected CustomSound getCoinSound() {
        return DirtBikeShowdown.getAssets().getAudioAssets().getCoinSelectCustomSound();
    }

    /**
     * Builds the root table, the fade stack and the overlay table in the same branch, so the three
     * are always replaced together. Both fade actors ignore touches, so the overlay never blocks
     * the widgets under it.
     */
    private static Table getRootTable() {
        if (rootTable == null) {
            rootTable = new Table();
            rootTable.setFillParent(true);

            stkFade = new Stack();
            stkFade.setFillParent(true);
            stkFade.setTouchable(Touchable.disabled);

            tblFade = new Table();
            tblFade.setBackground(DirtBikeShowdown.getAssets().getDirtBikeShowdownSkin().getDrawable("black_overlay"));
            tblFade.setFillParent(true);
            tblFade.setTouchable(Touchable.disabled);

            stkFade.add(tblFade);
        }

        return rootTable;
    }

    /**
     * Discards the shared tables and builds new ones; the new root has no parent, so the next
     * show() adds it and the new fade stack to the stage.
     */
    public static void reset() {
        BaseScreen.rootTable = null;
        getRootTable();
    }

    protected Cell<Actor> addActorToRootTable(Actor actor) {
        return getRootTable().add(actor);
    }

    protected boolean getBuildUi() {
        return buildUi;
    }

    protected void setBuildUi(boolean buildUi) {
        this.buildUi = buildUi;
    }

    protected boolean getShowFade() {
        return showFade;
    }

    public void setShowFade(boolean showFade) {
        this.showFade = showFade;
    }

    protected boolean getRenderController() {
        return renderController;
    }

    protected void setRenderController(boolean renderController) {
        this.renderController = renderController;
    }

    /**
     * Uses the field directly instead of getRootTable, so the root must already exist, as it does
     * after show() or reset().
     */
    protected void setTouchable(Touchable touchable) {
        rootTable.setTouchable(touchable);
    }

    protected Touchable getTouchable() {
        return rootTable.getTouchable();
    }

    protected void onBackKeyPressed() {

    }

    protected void onEnterKeyPressed() {

    }

    public void showFadeIn() {
        showFadeIn(null);
    }

    /**
     * The overlay jumps to opaque at once and then fades to transparent over 0.25 seconds,
     * revealing the screen. Input on the root stays off for that time and is turned back on before
     * the callback runs.
     */
    public void showFadeIn(Runnable runnable) {
        RunnableAction disableScreen = Actions.run(new Runnable() {
            @Override
            public void run() {
                setTouchable(Touchable.disabled);
            }
        });
        AlphaAction fadeOut = Actions.alpha(1, 0, Interpolation.linear);
        AlphaAction fadeIn = Actions.alpha(0, 0.25F, Interpolation.linear);
        RunnableAction enableScreen = Actions.run(new Runnable() {
            @Override
            public void run() {
                setTouchable(Touchable.enabled);
            }
        });
        RunnableAction runnableAction = Actions.run(runnable == null ? EMPTY_RUNNABLE : runnable);

        tblFade.addAction(Actions.sequence(disableScreen, fadeOut, fadeIn, enableScreen, runnableAction));
    }

    public void showFadeOut() {
        showFadeOut(null);
    }

    /**
     * Mirror of showFadeIn: the overlay jumps to transparent and then darkens to opaque over 0.25
     * seconds, so the screen is covered when the callback runs.
     */
    public void showFadeOut(Runnable runnable) {
        RunnableAction disableScreen = Actions.run(new Runnable() {
            @Override
            public void run() {
                setTouchable(Touchable.disabled);
            }
        });
        AlphaAction fadeIn = Actions.alpha(0, 0, Interpolation.linear);
        AlphaAction fadeOut = Actions.alpha(1, 0.25F, Interpolation.linear);
        RunnableAction enableScreen = Actions.run(new Runnable() {
            @Override
            public void run() {
                setTouchable(Touchable.enabled);
            }
        });
        RunnableAction runnableAction = Actions.run(runnable == null ? EMPTY_RUNNABLE : runnable);

        tblFade.addAction(Actions.sequence(disableScreen, fadeIn, fadeOut, enableScreen, runnableAction));
    }

    public void showFadeInOut() {
        showFadeInOut(null);
    }

    /**
     * The overlay darkens over 0.25 seconds, stays opaque for 0.15 seconds and clears over 0.25
     * seconds. Input returns and the callback runs only after the full 0.65 seconds.
     */
    public void showFadeInOut(Runnable runnable) {
        RunnableAction disableScreen = Actions.run(new Runnable() {
            @Override
            public void run() {
                setTouchable(Touchable.disabled);
            }
        });
        AlphaAction fadeIn = Actions.alpha(0, 0.25F, Interpolation.linear);
        DelayAction delay = Actions.delay(0.15F);
        AlphaAction fadeOut = Actions.alpha(1, 0.25F, Interpolation.linear);
        RunnableAction enableScreen = Actions.run(new Runnable() {
            @Override
            public void run() {
                setTouchable(Touchable.enabled);
            }
        });
        RunnableAction runnableAction = Actions.run(runnable == null ? EMPTY_RUNNABLE : runnable);

        tblFade.addAction(Actions.sequence(disableScreen, fadeOut, delay, fadeIn, enableScreen, runnableAction));
    }

    @Override
    public void show() {
        // Clears the shared root so the previous screen's actors leave the layout; subclasses add
        // their own after calling super.show().
        getRootTable().clear();

        // The tables go onto the stage only once. The fade stack is added after the root, so it is
        // drawn on top of it.
        if (!getRootTable().hasParent()) {
            getGame().getStage().addActor(getRootTable());
            getGame().getStage().addActor(stkFade);
        }

        setTouchable(Touchable.enabled);
    }

    @Override
    public void render(float deltaTime) {
        render(deltaTime, 0, 0, 0, 1);
    }

    /**
     * The one-argument overload passes opaque black.
     */
    public void render(float deltaTime, float r, float g, float b, float a) {
        Gdx.gl20.glClearColor(r, g, b, a);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The renderController flag is static, so turning it on in one screen keeps the controller
        // running in every screen until it is turned off.
        if (renderController && dirtBikeShowdownGame.getGameController() != null) {
            dirtBikeShowdownGame.getGameController().update(deltaTime);
            dirtBikeShowdownGame.getGameController().render();
        }

        // Edge detection: onBackKeyPressed fires on the frame the key goes down, and the flag
        // clears only after release, so holding the key gives a single call.
        boolean backKeyPressed = Gdx.input.isKeyPressed(Input.Keys.BACK);
        if (backKeyPressed && !callBackKeyEvent) {
            callBackKeyEvent = true;
            onBackKeyPressed();
        } else if (!backKeyPressed && callBackKeyEvent) {
            callBackKeyEvent = false;
        }

        CustomSound.CustomSoundUpdater.update(deltaTime);
        SoundFader.update(deltaTime);
    }

    @Override
    public void resize(int width, int height) {
        if (dirtBikeShowdownGame.getGameController() != null) {
            dirtBikeShowdownGame.getGameController().resize(width, height);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }

    /**
     * Marks the screen for a rebuild, so a subclass that checks getBuildUi creates its widgets
     * again on the next show().
     */
    public void clear() {
        buildUi = true;
    }

    /**
     * Joins a friend's match. When the match starts, the switch to the level screen is posted to
     * the rendering thread, where the local player number is set and the level starts in friends
     * mode. Leaving the match only logs a line, and incoming messages are ignored.
     */
    public void onInvitationAccepted() {
        GameServicesController.joinFriendsMatch(new GameServicesMatchCallback() {
            @Override
            public void onMatchStarted(final int playerNumber) {
                System.out.println("onMatchStarted");
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        LevelScreen levelScreen = (LevelScreen)getGame().setScreen(DirtBikeShowdown.GameScreens.LEVEL);
                        levelScreen.setLocalPlayerNumber(playerNumber);
                        levelScreen.startLevel(LevelScreen.GameModes.FRIENDS_MODE);
                    }
                });
            }

            @Override
            public void onLeftMatch() {
                System.out.println("onLeftMatch");
            }

            @Override
            public void onMessageReceived(byte[] data) {

            }
        });
    }
}

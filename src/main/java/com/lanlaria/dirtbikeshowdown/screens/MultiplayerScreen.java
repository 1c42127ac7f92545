/*
 * Runs the multiplayer hub: quick match, friends, rewards, logout, return, leaderboards and
 * achievements. show builds the widgets once, clears the message buffer and lays out the buttons.
 * render polls the rewards screen and FriendsScreen's alert flag every frame and switches button
 * styles to match. Quick match joins through game services, and any message that arrives before
 * the level screen exists is buffered in data and replayed once the level starts on the render
 * thread. The back key toggles the return button, which fires the return button's own change
 * listener.
 */
package com.lanlaria.dirtbikeshowdown.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.bike.BikeRenderer;
import com.lanlaria.dirtbikeshowdown.bike.Flag;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesController;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesMatchCallback;
import com.lanlaria.dirtbikeshowdown.rider.Rider;
import com.lanlaria.dirtbikeshowdown.ui.AlertDialog;
import com.lanlaria.dirtbikeshowdown.ui.SoundButton;
import com.lanlaria.dirtbikeshowdown.utils.CustomSound;
import com.lanlaria.dirtbikeshowdown.utils.PrefencesKeys;
import com.lanlaria.dirtbikeshowdown.utils.PreferencesController;

public class MultiplayerScreen extends BaseScreen {
    /**
     * Reference sentinel for data, the same scheme the main menu uses, so an empty real message is
     * not mistaken for "none received".
     */
    public final byte[] IGNORE = new byte[0];

    private SoundButton btnLogout, btnQuickGame, btnRewards, btnReturn, btnFriends, btnLeaderboards, btnAchievements;
    /**
     * Alert and normal style pairs, compared by reference in render to decide whether a swap is
     * needed.
     */
    private Button.ButtonStyle styleRewardsAlert, styleRewardsNormal;
    private Button.ButtonStyle styleFriendsAlert, styleFriendsNormal;
    private Image imgTitle;
    private Table tblLastRow;
    private AlertDialog dlgAlertDialog;

    /**
     * Holds the latest quick-match message received before the level screen exists; only the last
     * one is kept.
     */
    byte[] data;

    public MultiplayerScreen(DirtBikeShowdown dirtBikeShowdownGame) {
        super(dirtBikeShowdownGame);
    }

    @Override
    public void show() {
        super.show();
        // Reset on every show, so a message left from an earlier match is not forwarded to the
        // next one.
        data = IGNORE;

        if (getBuildUi()) {
            buildUi();
        }

        showButtons();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        RewardsScreen rewardsScreen = (RewardsScreen) getGame().getScreen(DirtBikeShowdown.GameScreens.REWARDS);
        // Rewards only ever switches from normal to alert here; it goes back to normal only in
        // showButtons, which picks the style from reward availability at show time.
        if (btnRewards.getStyle() == styleRewardsNormal && rewardsScreen.hasRewardAvailable()) {
            btnRewards.setStyle(styleRewardsAlert);
        }

        // Friends switches both ways, following FriendsScreen's static alert flag on every frame.
        if (btnFriends.getStyle() == styleFriendsNormal && FriendsScreen.getShowAlert()) {
            btnFriends.setStyle(styleFriendsAlert);
        } else if (btnFriends.getStyle() == styleFriendsAlert && !FriendsScreen.getShowAlert()) {
            btnFriends.setStyle(styleFriendsNormal);
        }
    }

    private void buildUi() {
        setBuildUi(false);
        buildTitle();
        buildButtons();
        buildLastRow();
        buildDialog();
    }

    private void buildTitle() {
        imgTitle = new Image(getGameSkin(), "title_multiplayer");
    }

    private void buildButtons() {
        btnLogout = new SoundButton(getGameSkin(), "logout", getMenuSound());
        btnLogout.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Signs out first, then defers the fade to the render thread through postRunnable.
                GameServicesController.signOut();

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        showFadeOut(new Runnable() {
                            @Override
                            public void run() {
                                // After the fade, the player is reset to defaults (on iOS, coins
                                // come back from local preferences) and the bike, flag and rider
                                // return to the blue defaults before the main menu opens.
                                GameServicesController.getPlayer().init();
                                if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                                    GameServicesController.getPlayer().setCoins(PreferencesController.readSetting(PrefencesKeys.COINS, 0));
                                }
                                getGame().getGameController().updateBike(BikeRenderer.Bikes.BLUE.getColor());
                                getGame().getGameController().updateFlag(Flag.Flags.BLUE);
                                getGame().getGameController().updateRider(Rider.Riders.SAMURAI);
                                getGame().setScreen(DirtBikeShowdown.GameScreens.MAIN_MENU);
                            }
                        });
                    }
                });
            }
        });

        btnQuickGame = new SoundButton(getGameSkin(), "quick_game", getMenuSound());
        btnQuickGame.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The Connecting dialog and touch lock are used only on Android; on other
                // platforms the screen stays touchable while the match is joined.
                if (Gdx.app.getType() == Application.ApplicationType.Android) {
                    showConnectingDialog();
                }
                GameServicesController.joinQuickMatch(new GameServicesMatchCallback() {
                    @Override
                    public void onMatchStarted(final int playerNumber) {
                        // The screen switch is posted to the render thread, not run inside the
                        // match callback.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                LevelScreen levelScreen = (LevelScreen) getGame().setScreen(DirtBikeShowdown.GameScreens.LEVEL);
                                levelScreen.setLocalPlayerNumber(playerNumber);
                                levelScreen.startLevel(LevelScreen.GameModes.ONLINE_MODE);

                                // A buffered message is forwarded only after startLevel, so the
                                // level is ready to handle it.
                                if (data != IGNORE) {
                                    levelScreen.onMessageReceived(data);
                                }
                            }
                        });
                    }

                    @Override
                    public void onMessageReceived(byte[] bytes) {
                        data = bytes;
                    }

                    @Override
                    public void onLeftMatch() {
                        //not needed
                    }
                });
            }
        });

        btnRewards = new SoundButton(getGameSkin(), "rewards", getMenuSound());
        btnRewards.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                getGame().setScreen(DirtBikeShowdown.GameScreens.REWARDS);
            }
        });

        // Styles are fetched by name from the skin; the names must match the ones the buttons were
        // created with, or the reference checks in render never match.
        styleRewardsAlert = getGameSkin().get("rewards_alert", Button.ButtonStyle.class);
        styleRewardsNormal = getGameSkin().get("rewards", Button.ButtonStyle.class);

        styleFriendsAlert = getGameSkin().get("friends_alert", Button.ButtonStyle.class);
        styleFriendsNormal = getGameSkin().get("friends", Button.ButtonStyle.class);
        btnFriends = new SoundButton(getGameSkin(), "friends", getMenuSound());
        btnFriends.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                getGame().setScreen(DirtBikeShowdown.GameScreens.FRIENDS, false);
            }
        });

        btnReturn = new SoundButton(getGameSkin(), "return", getMenuSound());
        btnReturn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                // Ignored while touch is disabled, i.e. while Connecting is shown. This matters
                // because a back-key toggle fires this listener even though the stage is not
                // accepting touches.
                if (getTouchable() != Touchable.disabled) {
                    showFadeOut(new Runnable() {
                        @Override
                        public void run() {
                            getGame().setScreen(DirtBikeShowdown.GameScreens.MAIN_MENU);
                        }
                    });
                }
            }
        });

        btnLeaderboards = new SoundButton(getGameSkin(), "leaderboards", getMenuSound());
        // Leaderboards and achievements open only after the button's sound has finished playing.
        btnLeaderboards.setOnSoundDoneListener(new CustomSound.OnSoundDoneListener() {
            @Override
            public void onSoundDone() {
                GameServicesController.showLeaderboards();
            }
        });

        btnAchievements = new SoundButton(getGameSkin(), "achievements", getMenuSound());
        btnAchievements.setOnSoundDoneListener(new CustomSound.OnSoundDoneListener() {
            @Override
            public void onSoundDone() {
                GameServicesController.showAchievements();
            }
        });
    }

    private void buildLastRow() {
        tblLastRow = new Table();
    }

    private void buildDialog() {
        dlgAlertDialog = new AlertDialog(getGameSkin(), "dialog_background");
    }

    private void showConnectingDialog() {
        dlgAlertDialog.setMessage("Connecting");
        dlgAlertDialog.show(getGame().getStage());
        setTouchable(Touchable.disabled);
    }

    @Override
    public void resume() {
        dlgAlertDialog.clearContent();
        dlgAlertDialog.hide();
        setTouchable(Touchable.enabled);
    }

    private void showButtons() {
        if (getShowFade()) {
            showFadeIn();
        }

        dlgAlertDialog.hide();
        setTouchable(Touchable.enabled);

        RewardsScreen rewardsScreen = (RewardsScreen) getGame().getScreen(DirtBikeShowdown.GameScreens.REWARDS);
        // Sets the rewards style from current availability, which is the only place it can return
        // to normal.
        btnRewards.setStyle(getGameSkin().get(rewardsScreen.hasRewardAvailable() ? "rewards_alert" : "rewards", Button.ButtonStyle.class));

        // The title spans both columns, the four big buttons form a 2x2 grid, and the last row is
        // a nested table spanning both columns.
        addActorToRootTable(imgTitle).size(568.0f, 47.892075f).expandX().colspan(2).padBottom(50.0f).row();

        addBigButton(btnQuickGame).expandX().padBottom(20.0f);
        addBigButton(btnFriends).expandX().padBottom(20.0f).row();

        addBigButton(btnRewards);
        addBigButton(btnLogout).row();

        // The nested table is emptied before its buttons are added again, so repeated shows do not
        // pile up duplicates.
        tblLastRow.clear();
        // The large right padding pushes leaderboards and achievements to the far side of the row,
        // away from return.
        addSmallButton(btnReturn).left().padRight(343.0f);
        addSmallButton(btnLeaderboards).right();
        addSmallButton(btnAchievements).right();
        addActorToRootTable(tblLastRow).colspan(2).padTop(9.0f);
    }

    private Cell<Actor> addBigButton(Button button) {
        return addActorToRootTable(button).size(260.0f, 93.525185f);
    }

    /**
     * Adds to the nested last-row table rather than the root table, hence the Cell<Button> return
     * type.
     */
    private Cell<Button> addSmallButton(Button button) {
        return tblLastRow.add(button).size(120.0f, 102.56411f);
    }

    @Override
    protected void onBackKeyPressed() {
        // toggle changes the checked state, which fires a ChangeEvent, so back goes through the
        // return listener and its touch check.
        btnReturn.toggle();
    }
}

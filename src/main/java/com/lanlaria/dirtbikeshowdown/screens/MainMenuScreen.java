/*
 * Runs the game's main menu and the start-up load of the signed-in player's saved data. On show it
 * builds its widgets once and starts the game controller. If game services are signed in on the
 * first show, it shows a Connecting dialog and loads the saved player, then applies that player's
 * rider, bike and flag. It then either joins a pending friend invitation straight into a level or
 * lays out the menu. The buttons lead to an offline level, the store, the multiplayer hub (signing
 * in and loading data first when needed) and the options screen. On iOS, syncIOSVersion merges
 * coins and unlocked riders between local preferences and the online player record.
 */
package com.lanlaria.dirtbikeshowdown.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.chartboost.ChartboostController;
import com.lanlaria.dirtbikeshowdown.gameservices.GamePlayer;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesController;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesUtils;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesCallback;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesDataCallback;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesMatchCallback;
import com.lanlaria.dirtbikeshowdown.rider.Rider;
import com.lanlaria.dirtbikeshowdown.ui.AlertDialog;
import com.lanlaria.dirtbikeshowdown.ui.AnimatedImage;
import com.lanlaria.dirtbikeshowdown.ui.SoundButton;
import com.lanlaria.dirtbikeshowdown.utils.PrefencesKeys;
import com.lanlaria.dirtbikeshowdown.utils.PreferencesController;

import org.json.JSONArray;
import org.json.JSONException;

public class MainMenuScreen extends BaseScreen {
    /**
     * Sentinel that data is compared against by reference (!=), so a real message that happens to
     * be an empty array is still told apart from "no message received".
     */
    public final byte[] IGNORE = new byte[0];

    private SoundButton btnSinglePlayer;
    private SoundButton btnMultiPlayer;
    private SoundButton btnStore;
    private SoundButton btnOptions;
    private AnimatedImage imgTitle;
    private Label lblCopyright;
    private AlertDialog dlgAlertDialog;
    /**
     * Buffers the most recent message that arrives from an invitation match before the level
     * screen exists; each new message overwrites the previous one, and the last one is forwarded
     * after the level starts.
     */
    byte[] data;
    /**
     * Stays true until a signed-in load of saved data starts in show or succeeds in the
     * multiplayer button flow, so coming back to this screen does not reload the player.
     */
    private boolean loadGameData = true;

    public MainMenuScreen(DirtBikeShowdown dirtBikeShowdownGame) {
        super(dirtBikeShowdownGame);
    }

    @Override
    public void show() {
        super.show();

        // Widgets are built only on the first show and reused afterwards, because buildUi clears
        // the flag before building.
        if (getBuildUi()) {
            buildUi();
        }
        // Turns controller rendering off; showUi turns it back on, so the game scene behind the
        // menu only renders once the menu is laid out.
        startGame();
        // On iOS the coin count starts from the local preference, defaulting to 0 when none is
        // stored.
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            GameServicesController.getPlayer().setCoins(PreferencesController.readSetting(PrefencesKeys.COINS, 0));
        }

        if (GameServicesController.isSignedIn() && loadGameData) {
            // Cleared before the asynchronous load begins, so a second show while the load is
            // still pending does not start another one.
            loadGameData = false;
            // Disables touch until showUi or the invitation's match start re-enables it.
            showConnectingDialog();
            ChartboostController.getInstance().getListener().cacheVideo();
            GameServicesController.loadGameData(new GameServicesDataCallback() {
                @Override
                public void onSuccess(byte[] bytes) {
                    GamePlayer player = GameServicesController.getPlayer();
                    // The bytes are parsed into the shared player object in place, so every other
                    // screen that calls getPlayer sees the loaded values.
                    GameServicesUtils.parsePlayerFromBytes(bytes, player);
                    // A beta-tester record is reset with init and written back at once, with no
                    // completion callback.
                    if (player.isBetaTester()) {
                        player.init();
                        GameServicesController.saveGameData(GameServicesUtils.writePlayerToBytes(player), null);
                    }

                    // Set the rider, bike and flag
                    getGame().getGameController().updateRider(player.getRider());
                    getGame().getGameController().updateBike(player.getBike().getColor());
                    getGame().getGameController().updateFlag(player.getFlag());

                    //check to see if the player has been invited to join a game
                    if (GameServicesController.hasInvitation()) {
                        // Reset before joining so that a message left over from earlier is not
                        // delivered to the new level.
                        data = IGNORE;
                        GameServicesController.joinFriendsMatch(new GameServicesMatchCallback() {
                            @Override
                            public void onMatchStarted(final int playerNumber) {
                                // The match callback is not assumed to run on the render thread;
                                // postRunnable moves the screen switch and level start onto it.
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        dlgAlertDialog.hide();
                                        setTouchable(Touchable.enabled);

                                        // setScreen returns the screen it switched to, which is
                                        // cast so the local player number and mode can be set
                                        // before any buffered message is passed on.
                                        LevelScreen levelScreen = (LevelScreen) getGame().setScreen(DirtBikeShowdown.GameScreens.LEVEL);
                                        levelScreen.setLocalPlayerNumber(playerNumber);
                                        levelScreen.startLevel(LevelScreen.GameModes.FRIENDS_MODE);

                                        // A message that arrived before the level existed is
                                        // replayed only after startLevel, so the level is already
                                        // set up when it handles it.
                                        if (data != IGNORE) {
                                            levelScreen.onMessageReceived(data);
                                        }
                                    }});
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
                    } else {
                        // With no invitation pending, the menu is shown over the loaded player.
                        showUi();
                    }
                }

                @Override
                public void onError(int errorCode) {
                    // If the load fails, the menu still appears with the player state already in
                    // memory, and loadGameData stays false, so the load is not retried on a later
                    // show.
                    showUi();
                }
            });
        } else if (Gdx.app.getType() == Application.ApplicationType.iOS && !GameServicesController.isSignedIn()) {
            syncIOSVersion();
            showUi();
        } else {
            showUi();
        }

    }

    @Override
    protected void onBackKeyPressed() {
        // Back exits the app only while no dialog is showing, so pressing back during Connecting
        // does nothing.
        if (!dlgAlertDialog.isShowing()) {
            Gdx.app.exit();
        }
    }

    private void syncIOSVersion() {
        //sync up offline with online
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            GamePlayer player = GameServicesController.getPlayer();

            // isAbleToSavePlayer marks that the online record gained something; the other two
            // flags mark that the local preferences did.
            boolean isAbleToSavePlayer = false, saveOfflineCoins = false, saveOfflineRiders = false;
            int coins = PreferencesController.readSetting(PrefencesKeys.COINS, 0);

            // The larger coin count wins in both directions. Example: online 50 and local 80 sets
            // the player to 80 and saves it online; online 120 and local 80 writes 120 locally;
            // equal counts change nothing.
            if (player.getCoins() < coins) {
                player.setCoins(coins);
                isAbleToSavePlayer = true;
            } else if (player.getCoins() > coins) {
                coins = player.getCoins();
                saveOfflineCoins = true;
            }

            JSONArray jsonArray;
            try {
                // RIDERS holds a JSON array of rider names; a missing value (the default) or
                // malformed text throws JSONException and is treated as an empty list.
                jsonArray = new JSONArray(PreferencesController.readSetting(PrefencesKeys.RIDERS, ""));
            } catch (JSONException e) {
                jsonArray = new JSONArray();
            }

            Array<String> riders = new Array<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // An entry that cannot be read as a string is logged and skipped, and the
                    // remaining entries are still read.
                    riders.add(jsonArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Adds local riders that are missing from the player; names that findRider maps to
            // SAMURAI are left out in both directions. contains with false compares names with
            // equals, not by identity.
            for (int i = 0; i < riders.size; i++) {
                String riderName = riders.get(i);
                if (Rider.Riders.findRider(riderName) != Rider.Riders.SAMURAI) {
                    if (!player.getUnlockedRiders().contains(riderName, false)) {
                        isAbleToSavePlayer = true;
                        player.getUnlockedRiders().add(riderName);
                    }
                }
            }

            // The reverse pass adds the player's riders to the local list, so after both passes
            // the two sets match apart from SAMURAI.
            for (int i = 0; i < player.getUnlockedRiders().size; i++) {
                String riderName = player.getUnlockedRiders().get(i);
                if (Rider.Riders.findRider(riderName) != Rider.Riders.SAMURAI) {
                    if (!riders.contains(riderName, false)) {
                        saveOfflineRiders = true;
                        riders.add(riderName);
                    }
                }
            }

            // The online save happens only when signed in; when called from show without a
            // sign-in, the merged player stays in memory only.
            if (GameServicesController.isSignedIn() && isAbleToSavePlayer) {
                GameServicesController.saveGameData(GameServicesUtils.writePlayerToBytes(player), null);
            }
            if (saveOfflineCoins) {
                PreferencesController.writeSetting(PrefencesKeys.COINS, coins);
            }
            if (saveOfflineRiders) {
                // The merged rider list is written back to the RIDERS key in the form produced by
                // convertToString.
                PreferencesController.writeSetting(PrefencesKeys.RIDERS, GameServicesUtils.convertToString(riders));
            }
        }
    }

    /**
     * Order matters: the dialog must exist before show can call showConnectingDialog or showUi,
     * which use dlgAlertDialog.
     */
    private void buildUi() {
        setBuildUi(false);
        buildImage();
        buildButtons();
        buildLabel();
        buildDialog();
    }

    private void buildImage() {
        imgTitle = new AnimatedImage(DirtBikeShowdown.getAssets().getUiAssets().getTitleAnimation());
        imgTitle.setDelay(5.0f);
    }

    private void buildButtons() {
        btnSinglePlayer = new SoundButton(getGameSkin(), "arcade", getMenuSound());
        btnSinglePlayer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The screen switch runs in the fade-out's completion runnable, so the level
                // starts only after the menu has faded.
                showFadeOut(new Runnable() {
                    @Override
                    public void run() {
                        LevelScreen levelScreen = (LevelScreen) getGame().setScreen(DirtBikeShowdown.GameScreens.LEVEL);
                        levelScreen.startLevel(LevelScreen.GameModes.OFFLINE_MODE);
                    }
                });
            }
        });

        btnStore = new SoundButton(getGameSkin(), "store", getMenuSound());
        btnStore.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showFadeOut(new Runnable() {
                    @Override
                    public void run() {
                        // The store is asked to update its rider right after the switch, so it
                        // shows the currently selected rider.
                        StoreScreen screen = (StoreScreen) getGame().setScreen(DirtBikeShowdown.GameScreens.STORE);
                        screen.updateRider();
                    }
                });
            }
        });

        btnMultiPlayer = new SoundButton(getGameSkin(), "online", getMenuSound());
        btnMultiPlayer.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // When not signed in, the flow is sign in, then load data, then fade to
                // multiplayer; a failure at either step hides the dialog, restores touch and
                // leaves the player on the menu.
                if (!GameServicesController.isSignedIn()) {
                    GameServicesController.signIn(new GameServicesCallback() {
                        @Override
                        public void onSuccess() {
                            showConnectingDialog();
                            ChartboostController.getInstance().getListener().cacheVideo();
                            GameServicesController.loadGameData(new GameServicesDataCallback() {
                                @Override
                                public void onSuccess(byte[] bytes) {
                                    dlgAlertDialog.hide();
                                    setTouchable(Touchable.enabled);
                                    loadGameData = false;
                                    final GamePlayer player = GameServicesController.getPlayer();
                                    // An empty result means no saved game exists yet, so the
                                    // current player is saved as the first record instead of being
                                    // parsed.
                                    if (bytes.length == 0) {
                                        GameServicesController.saveGameData(GameServicesUtils.writePlayerToBytes(player), null);
                                    } else {
                                        GameServicesUtils.parsePlayerFromBytes(bytes, player);
                                    }
                                    if (player.isBetaTester()) {
                                        player.init();
                                        GameServicesController.saveGameData(GameServicesUtils.writePlayerToBytes(player), null);
                                    }
                                    // sync up offline with online
                                    syncIOSVersion();

                                    showFadeOut(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Rider, bike and flag are applied inside the fade-out
                                            // runnable, after the data has loaded, just before the
                                            // switch.
                                            getGame().getGameController().updateRider(player.getRider());
                                            getGame().getGameController().updateBike(player.getBike().getColor());
                                            getGame().getGameController().updateFlag(player.getFlag());
                                            getGame().setScreen(DirtBikeShowdown.GameScreens.MULTIPLAYER);
                                        }
                                    });
                                }

                                @Override
                                public void onError(int errorCode) {
                                    dlgAlertDialog.hide();
                                    setTouchable(Touchable.enabled);
                                }
                            });
                        }

                        @Override
                        public void onError(int errorCode) {
                            dlgAlertDialog.hide();
                            setTouchable(Touchable.enabled);
                        }
                    });
                } else {
                    // Already signed in: the saved data is not reloaded, and the screen moves
                    // straight to multiplayer.
                    showFadeOut(new Runnable() {
                        @Override
                        public void run() {
                            getGame().setScreen(DirtBikeShowdown.GameScreens.MULTIPLAYER);
                        }
                    });
                }
            }
        });

        // Options uses a different sound from the other buttons and switches screens without a
        // fade-out.
        btnOptions = new SoundButton(getGameSkin(), "options",
                DirtBikeShowdown.getAssets().getAudioAssets().getMenuCustomSound());
        btnOptions.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                getGame().setScreen(DirtBikeShowdown.GameScreens.OPTIONS);
            }
        });
    }

    private void showConnectingDialog() {
        dlgAlertDialog.setMessage("Connecting");
        // The dialog is shown on the game's stage; touch is turned off so no button can be pressed
        // while connecting.
        dlgAlertDialog.show(getGame().getStage());
        setTouchable(Touchable.disabled);
    }

    private void buildLabel() {
        lblCopyright = new Label("© 2015 Example Games Studio", getGameSkin(), "small");
    }

    private void buildDialog() {
        dlgAlertDialog = new AlertDialog(getGameSkin(), "dialog_background");
    }

    private void startGame() {
        getGame().startGameController();
        setRenderController(false);

    }

    /**
     * Used as the final step of every path through show except the invitation path, which leaves
     * for the level instead.
     */
    private void showUi() {
        if (getShowFade()) {
            showFadeIn();
        }

        dlgAlertDialog.hide();
        setTouchable(Touchable.enabled);
        setRenderController(true);
        getGame().getGameController().playMusic();

        // Two-column grid: the title spans both columns, then single player and store, then
        // multiplayer and options, each pair pushed toward the centre by right/left alignment and
        // 20-unit padding, and the label spans the bottom row.
        addActorToRootTable(imgTitle).size(700.0f, 162.7907f).colspan(2).padTop(70.0f).row();
        addButton(btnSinglePlayer).right().padRight(20.0f).padBottom(5.0f);
        addButton(btnStore).left().padLeft(20.0f).padBottom(5.0f).row();
        addButton(btnMultiPlayer).right().padRight(20.0f);
        addButton(btnOptions).left().padLeft(20.0f).row();
        addActorToRootTable(lblCopyright).padTop(30.0f).colspan(2);
    }

    /**
     * Gives every menu button the same fixed cell size.
     */
    private Cell<Actor> addButton(Button button) {
        return addActorToRootTable(button).size(260.0f, 93.525185f);
    }
}

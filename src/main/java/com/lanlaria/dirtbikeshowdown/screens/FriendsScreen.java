/*
 * A friends menu with a title and buttons to invite, open the invitation inbox and go back. The
 * invite and inbox buttons act only once their click sound has finished. Invite creates a friends
 * match with this screen as callback; inbox clears the alert flag, registers this screen as the
 * match callback and opens the invitations. When a match starts, the screen switches to the level
 * in friends mode. The static alert flag can be set from anywhere through setShowAlert, and render
 * swaps the inbox button between its normal and alert styles to match it.
 */
package com.lanlaria.dirtbikeshowdown.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesController;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesMatchCallback;
import com.lanlaria.dirtbikeshowdown.ui.SoundButton;
import com.lanlaria.dirtbikeshowdown.utils.CustomSound;

public class FriendsScreen extends BaseScreen implements GameServicesMatchCallback {
    /**
     * Static so it can be raised while this screen is not shown; the next render of the screen
     * picks it up.
     */
    private static boolean showAlert;
    private Image imgTitle;
    private SoundButton btnInvite;
    private SoundButton btnReturn;
    private SoundButton btnInbox;
    private Button.ButtonStyle styleInboxAlert;
    private Button.ButtonStyle styleInboxNormal;

    public FriendsScreen(DirtBikeShowdown dirtBikeShowdownGame) {
        super(dirtBikeShowdownGame);
    }

    @Override
    public void show() {
        super.show();

        if (getBuildUi()) {
            buildWindow();
        }

        showWindow();
    }

    @Override
    public void render(float deltaTime) {
        super.render(deltaTime);

        // Styles are compared by reference with the two instances cached from the skin. setStyle
        // is called only when the flag and the shown style disagree, not on every frame.
        if (btnInbox.getStyle() == styleInboxNormal && showAlert) {
            btnInbox.setStyle(styleInboxAlert);
        } else if (btnInbox.getStyle() == styleInboxAlert && !showAlert) {
            btnInbox.setStyle(styleInboxNormal);
        }
    }

    private void buildWindow() {
        setBuildUi(false);

        buildImages();
        buildButtons();
    }

    private void buildImages() {
        imgTitle = new Image(getGameSkin(), "title_friends");
    }

    private void buildButtons() {
        btnInvite = new SoundButton(getGameSkin(), "invite", getMenuSound());
        btnInvite.setOnSoundDoneListener(new CustomSound.OnSoundDoneListener() {
            @Override
            public void onSoundDone() {
                GameServicesController.createFriendsMatch(FriendsScreen.this);
            }
        });
        // Both styles are fetched once so render can compare them by reference.
        styleInboxAlert = getGameSkin().get("inbox_alert", Button.ButtonStyle.class);
        styleInboxNormal = getGameSkin().get("inbox", Button.ButtonStyle.class);
        btnInbox = new SoundButton(getGameSkin(), "inbox", getMenuSound());
        btnInbox.setOnSoundDoneListener(new CustomSound.OnSoundDoneListener() {
            @Override
            public void onSoundDone() {
                // The alert is cleared before the invitations open. Registering this screen as the
                // callback lets an accepted invitation start the level through onMatchStarted.
                showAlert = false;
                GameServicesController.setMatchCallback(FriendsScreen.this);
                GameServicesController.showInvitations();
            }
        });
        btnReturn = new SoundButton(getGameSkin(), "return", getMenuSound());
        btnReturn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                getGame().setScreen(DirtBikeShowdown.GameScreens.MULTIPLAYER, false);
            }
        });
    }

    private void showWindow() {
        // The fade is skipped when another screen has turned it off with setShowFade.
        if (getShowFade()) {
            showFadeIn();
        }

        // The empty first row, 702 wide, sets the column width, so the return button's left
        // alignment is measured against it.
        addActorToRootTable(null).width(702).row();
        addActorToRootTable(imgTitle).size(400, 47.846893F).padBottom(50).row();
        addActorToRootTable(btnInvite).size(260, 93.525185F).padBottom(20).row();
        addActorToRootTable(btnInbox).size(260, 93.525185F).padBottom(10).row();
        addActorToRootTable(btnReturn).size(120, 102.56411F).left();
    }

    @Override
    protected void onBackKeyPressed() {
        // toggle fires the change listener, so the back key acts like a tap on the return button.
        btnReturn.toggle();
    }

    @Override
    public void onMatchStarted(final int playerNumber) {
        // postRunnable performs the screen switch on the rendering thread. The cast relies on
        // setScreen with LEVEL returning the level screen.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                LevelScreen levelScreen = (LevelScreen) getGame().setScreen(DirtBikeShowdown.GameScreens.LEVEL);
                levelScreen.setLocalPlayerNumber(playerNumber);
                levelScreen.startLevel(LevelScreen.GameModes.FRIENDS_MODE);
            }
        });
    }

    @Override
    public void onLeftMatch() {

    }

    @Override
    public void onMessageReceived(byte[] data) {

    }

    public static void setShowAlert(boolean show) {
        showAlert = show;
    }

    public static boolean getShowAlert() {
        return showAlert;
    }
}

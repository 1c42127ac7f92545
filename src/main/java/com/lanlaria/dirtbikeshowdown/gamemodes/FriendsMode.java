/*
 * Runs a friends' online match on top of OnlineMode: a wager lobby before each race, then a payout
 * and rematch flow after it. The constructor builds a scene2d layout showing each seat's platform,
 * bike, rider, name and wager. The first opponent message fills that layout with both players'
 * looks and puts it on screen. Each side moves only its own bet and sends every bet change and
 * ready flag as a message, and the race intro starts only once both sides are ready. A win pays
 * the opponent's bet and a loss costs the player's own, and an accepted rematch resets the lobby
 * for both players.
 */
package com.lanlaria.dirtbikeshowdown.gamemodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.bike.BikeRenderer;
import com.lanlaria.dirtbikeshowdown.bike.Flag;
import com.lanlaria.dirtbikeshowdown.gameservices.GamePlayer;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesController;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesUtils;
import com.lanlaria.dirtbikeshowdown.screens.LevelScreen;
import com.lanlaria.dirtbikeshowdown.ui.AlertDialog;
import com.lanlaria.dirtbikeshowdown.ui.AnimatedImage;
import com.lanlaria.dirtbikeshowdown.ui.NotificationManager;
import com.lanlaria.dirtbikeshowdown.utils.GameAssets;

import org.json.JSONObject;

public class FriendsMode extends OnlineMode {

    /**
     * Rematch answers are sent as the content of a REMATCH_RESPONSE message, and the receiving
     * side switches on these two values.
     */
    private static final int REMATCH_POSITIVE_RESPONSE = 0;
    private static final int REMATCH_NEGATIVE_RESPONSE = 1;
    /**
     * Step applied by the plus and minus buttons. Clamping to the coin limit can still leave a bet
     * that is not a multiple of it.
     */
    private static final int BET_INTERVAL_AMOUNT = 10;

    /**
     * Styles handled here in updateDialog, on top of the styles the superclass already handles,
     * such as DIALOG_STYLE_OPPONENT_LEFT.
     */
    private static final int DIALOG_STYLE_REMATCH = 2;
    private static final int DIALOG_STYLE_RAISE_BET = 3;

    private AnimatedImage imgP1Rider, imgP2Rider, imgP1Coin, imgP2Coin, imgEarnings;
    private AnimatedImage imgP1BikeChassis, imgP2BikeChassis, imgP1BikeFlag, imgP2BikeFlag, imgP1BikeFrame, imgP2BikeFrame;
    private Image imgP1Platform, imgP2Platform, imgP1WheelLeft, imgP1WheelRight, imgP2WheelLeft, imgP2WheelRight, imgVersus;
    private Label lblP1Name, lblP2Name, lblP1Wager, lblP2Wager, lblEarnings;
    private Stack stkP1, stkP2;
    private Button btnSubtract, btnAdd, btnConfirm, btnCancel, btnExit;
    private Table tblMain, tblColumnCenter, tblColumnLeft, tblColumnRight, tblLastRowLeft, tblLastRowRight, tblEarnings;
    /**
     * These cells are left empty in the layout; only the local player's pair is filled with the
     * plus and minus buttons once the seat is known.
     */
    private Cell<?> celP1Subtract, celP1Add, celP2Subtract, celP2Add;
    /**
     * The center bottom cell swaps between the confirm and cancel buttons as the local player
     * becomes ready or unready.
     */
    private Cell<Button> celReady;
    /**
     * updateUi stays true until the first opponent message has filled in the lobby, so later
     * opponent messages do not rebuild it.
     */
    private boolean playerReady, opponentReady, updateUi;
    /**
     * Bets are in coins, and each side keeps its own bet between 0 and 100.
     */
    private int playerBet, opponentBet;

    /**
     * The lobby is built here but not shown; showUi is called only once the opponent's details
     * arrive. createRematch then replaces the rematch button's listeners.
     */
    public FriendsMode(LevelScreen screen, int playerNumber) {
        super(screen, playerNumber);
        buildUi();
        updateUi = true;
        createRematch();
    }

    /**
     * Labels, buttons and images must exist before buildContainers, which places those same
     * objects into the layout.
     */
    private void buildUi() {
        buildLabels();
        buildButtons();
        buildImages();
        buildContainers();
    }

    private void buildLabels() {
        lblEarnings = new Label("100", gameSkin, "small");
        lblEarnings.setColor(Color.BLACK);
        lblP1Name = new Label("RiderOne", gameSkin, "big");
        lblP2Name = new Label("RiderTwo", gameSkin, "big");
        lblP1Wager = new Label("000", gameSkin, "big");
        lblP1Wager.setAlignment(Align.center);
        lblP2Wager = new Label("000", gameSkin, "big");
        lblP2Wager.setAlignment(Align.center);
    }

    private void buildButtons() {
        btnExit = new Button(gameSkin, "quit");
        btnExit.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                dlgAlertDialog.setMessage("Are you sure you want to exit?");
                dlgAlertDialog.setPositiveButton(AlertDialog.DialogButtons.YES, new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The dialog is shared, so the message and both buttons are cleared before
                        // hiding, leaving it empty for its next use.
                        dlgAlertDialog.clearMessage();
                        dlgAlertDialog.clearPositiveButton();
                        dlgAlertDialog.clearNegativeButton();
                        dlgAlertDialog.hide();
                        // exit runs only after the fade-out has finished.
                        screen.showFadeOut(new Runnable() {
                            @Override
                            public void run() {
                                FriendsMode.this.exit();
                            }
                        });
                    }
                });
                dlgAlertDialog.setNegativeButton(AlertDialog.DialogButtons.NO, new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        dlgAlertDialog.clearMessage();
                        dlgAlertDialog.clearPositiveButton();
                        dlgAlertDialog.clearNegativeButton();
                        dlgAlertDialog.hide();
                    }
                });
                dlgAlertDialog.show(movesTable.getStage());
            }
        });

        btnSubtract = new Button(gameSkin, "minus");
        btnSubtract.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // At zero nothing changes and no message is sent. Otherwise the bet drops by 10
                // and is floored at 0; for example, 35 becomes 25, and 5 becomes -5 and is then
                // raised to 0.
                if (playerBet != 0) {
                    playerBet -= BET_INTERVAL_AMOUNT;
                    if (playerBet < 0) {
                        playerBet = 0;
                    }
                    // The local player's wager label depends on which seat they hold.
                    if (playerNumber == 1) {
                        lblP1Wager.setText(String.format("%03d", playerBet));
                    } else {
                        lblP2Wager.setText(String.format("%03d", playerBet));
                    }
                    // Every change is sent to the opponent, whose BET_CHANGED handler clamps it
                    // and shows it in that player's label.
                    GameServicesController.sendMessage(GameServicesUtils.writeMessage(
                            GameServicesController.MESSAGE_TYPE_BET_CHANGED, playerBet));
                }
            }
        });

        btnAdd = new Button(gameSkin, "plus");
        btnAdd.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The limit is the lower of the two coin balances. For example, with 70 and 45
                // coins the limit is 45, so a bet of 40 plus 10 gives 50, which is cut to 45.
                int BET_LIMIT;
                int PLAYER_COINS = GameServicesController.getPlayer().getCoins();
                int OPPONENT_COINS = opponent.getCoins();
                if (OPPONENT_COINS > PLAYER_COINS) {
                    BET_LIMIT = PLAYER_COINS;
                } else {
                    BET_LIMIT = OPPONENT_COINS;
                }
                // When the bet already equals the limit, nothing happens and no message is sent.
                if (playerBet != BET_LIMIT) {
                    playerBet += BET_INTERVAL_AMOUNT;
                    if (playerBet > BET_LIMIT) {
                        playerBet = BET_LIMIT;
                    }
                    // A hard cap of 100 applies on top of the coin limit, matching the cap in
                    // boundedOpponentBet.
                    if (playerBet > 100) {
                        playerBet = 100;
                    }
                    if (playerNumber == 1) {
                        lblP1Wager.setText(String.format("%03d", playerBet));
                    } else {
                        lblP2Wager.setText(String.format("%03d", playerBet));
                    }
                    GameServicesController.sendMessage(GameServicesUtils.writeMessage(
                            GameServicesController.MESSAGE_TYPE_BET_CHANGED, playerBet));
                }
            }
        });

        btnConfirm = new Button(gameSkin, "ok");
        btnConfirm.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Once the opponent has confirmed, the local player cannot confirm a lower bet; a
                // dialog is shown instead and nothing is sent.
                if (opponentReady && playerBet < opponentBet) {
                    dlgAlertDialog.clearPositiveButton();
                    dlgAlertDialog.clearNegativeButton();
                    dlgAlertDialog.setMessage("You must match or raise\nyour opponent's bet\n");
                    dlgAlertDialog.setPositiveButton(AlertDialog.DialogButtons.OK,
                            new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    dlgAlertDialog.clearMessage();
                                    dlgAlertDialog.hide();
                                }
                            }
                    );
                    dlgAlertDialog.show(movesTable.getStage());
                } else {
                    // A raise means the opponent has to confirm again
                    if (playerBet > opponentBet) {
                        opponentReady = false;
                    }
                    // The ready flag is sent, plus and minus are locked, and the cell shows
                    // cancel. showIntros then starts the race only if the opponent is also ready.
                    playerReady = true;
                    GameServicesController.sendMessage(GameServicesUtils.writeMessage(
                            GameServicesController.MESSAGE_TYPE_READY, playerReady));
                    btnSubtract.setTouchable(Touchable.disabled);
                    btnAdd.setTouchable(Touchable.disabled);
                    celReady.setActor(btnCancel);
                    showIntros();
                }
            }
        });

        btnCancel = new Button(gameSkin, "unready");
        btnCancel.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Un-readying reverses the confirm steps: it sends false, unlocks the bet buttons
                // and puts confirm back in the center cell.
                playerReady = false;
                GameServicesController.sendMessage(GameServicesUtils.writeMessage(
                        GameServicesController.MESSAGE_TYPE_READY, playerReady));
                btnSubtract.setTouchable(Touchable.enabled);
                btnAdd.setTouchable(Touchable.enabled);
                celReady.setActor(btnConfirm);
            }
        });
    }

    private void buildImages() {
        GameAssets assets = DirtBikeShowdown.getAssets();

        // The earnings coin is not added to the lobby; showWindow later hands it to a notification
        // as a badge.
        imgEarnings = new AnimatedImage(assets.getUiAssets().getCoinAnimation());

        // Rider animations and flag animations start empty and are set only when the opponent
        // message gives each player's choices.
        imgP1Rider = new AnimatedImage();
        imgP2Rider = new AnimatedImage();

        imgP1BikeChassis = new AnimatedImage(assets.getBikeAssets().getChassisIdleAnimation());
        imgP1BikeFrame = new AnimatedImage(assets.getBikeAssets().getFrameIdleAnimation());
        imgP1BikeFlag = new AnimatedImage();

        imgP2BikeChassis = new AnimatedImage(assets.getBikeAssets().getChassisIdleAnimation());
        imgP2BikeFrame = new AnimatedImage(assets.getBikeAssets().getFrameIdleAnimation());
        imgP2BikeFlag = new AnimatedImage();

        // Set the flag and bike to the proper default colors
        imgP1BikeChassis.setColor(BikeRenderer.Bikes.BLUE.getColor());
        imgP1BikeFlag.setColor(Flag.Flags.BLUE.getColor());
        imgP2BikeChassis.setColor(BikeRenderer.Bikes.BLUE.getColor());
        imgP2BikeFlag.setColor(Flag.Flags.BLUE.getColor());

        imgP1WheelLeft = new Image(assets.getBikeAssets().getLeftWheelImage());
        imgP1WheelRight = new Image(assets.getBikeAssets().getRightWheelImage());

        imgP2WheelLeft = new Image(assets.getBikeAssets().getLeftWheelImage());
        imgP2WheelRight = new Image(assets.getBikeAssets().getRightWheelImage());

        // This platform is only a default; the opponent message replaces it with the drawable
        // named after each player's rider.
        imgP1Platform = new Image(gameSkin, "platform_samurai");
        imgP2Platform = new Image(gameSkin, "platform_samurai");

        imgVersus = new Image(gameSkin, "versus");

        imgP1Coin = new AnimatedImage(assets.getUiAssets().getCoinAnimation());
        imgP2Coin = new AnimatedImage(assets.getUiAssets().getCoinAnimation());
    }

    private void buildContainers() {
        // P1 platform
        Container<Image> conP1Platform = new Container<>();
        conP1Platform.setActor(imgP1Platform);
        // The platform is pushed down by 100 so the bike layers stacked above it appear to stand
        // on it.
        conP1Platform.size(200);
        conP1Platform.padTop(100);

        // P2 platform
        Container<Image> conP2Platform = new Container<>();
        conP2Platform.setActor(imgP2Platform);
        conP2Platform.size(200);
        conP2Platform.padTop(100);

        // P1 Rider
        Container<Image> conP1Rider = new Container<>();
        conP1Rider.setActor(imgP1Rider);
        conP1Rider.size(200);
        conP1Rider.padLeft(100);
        conP1Rider.padBottom(50);

        // P2 Rider
        Container<Image> conP2Rider = new Container<>();
        conP2Rider.setActor(imgP2Rider);
        conP2Rider.size(200);
        conP2Rider.padRight(100);
        conP2Rider.padBottom(50);

        // P1 Stack
        stkP1 = new Stack();
        stkP1.add(conP1Platform);
        stkP1.add(imgP1WheelLeft);
        stkP1.add(imgP1WheelRight);
        stkP1.add(imgP1BikeFrame);
        stkP1.add(imgP1BikeChassis);
        stkP1.add(imgP1BikeFlag);
        stkP1.add(conP1Rider);

        // P2 Stack
        stkP2 = new Stack();
        stkP2.add(conP2Platform);
        stkP2.add(imgP2WheelLeft);
        stkP2.add(imgP2WheelRight);
        stkP2.add(imgP2BikeFrame);
        stkP2.add(imgP2BikeChassis);
        stkP2.add(imgP2BikeFlag);
        stkP2.add(conP2Rider);

        tblLastRowLeft = new Table();
        // The empty button cells are given a fixed size now, so placing the plus and minus buttons
        // later does not shift the row.
        celP1Subtract = tblLastRowLeft.add().padRight(5).size(50, 56.818184f);
        tblLastRowLeft.add(imgP1Coin).size(40, 61.538464f).padLeft(10);
        tblLastRowLeft.add(lblP1Wager).width(125).padLeft(10).padRight(10);
        celP1Add = tblLastRowLeft.add().size(50, 56.818184f);

        tblColumnLeft = new Table();
        tblColumnLeft.add(lblP1Name).colspan(4).row();
        tblColumnLeft.add(stkP1).colspan(4).size(200).row();
        tblColumnLeft.add(tblLastRowLeft).expand().bottom();

        tblColumnCenter = new Table();
        tblColumnCenter.add(imgVersus).size(175, 97.22222f).expand().padTop(100).row();
        // The cell is kept so that confirm and cancel can replace each other in place.
        celReady = tblColumnCenter.add(btnConfirm).size(131, 73.18436f).expand().bottom();

        tblLastRowRight = new Table();
        celP2Subtract = tblLastRowRight.add().padRight(5).size(50, 56.818184f);
        tblLastRowRight.add(imgP2Coin).size(40, 61.538464f).padLeft(10);
        tblLastRowRight.add(lblP2Wager).width(125).padLeft(10).padRight(10);
        celP2Add = tblLastRowRight.add().size(50, 56.818184f);

        tblColumnRight = new Table();
        tblColumnRight.add(lblP2Name).colspan(4).row();
        tblColumnRight.add(stkP2).colspan(4).size(200).row();
        tblColumnRight.add(tblLastRowRight).expand().bottom();

        // The exit button spans all three columns on its own top row; the left seat, the versus
        // column and the right seat share the row below.
        tblMain = new Table();
        tblMain.top();
        tblMain.padBottom(30);
        tblMain.add(btnExit).expandX().colspan(3).right().size(70, 86.419754f).padRight(5).row();
        tblMain.add(tblColumnLeft).expand().fill();
        tblMain.add(tblColumnCenter).expand().fill();
        tblMain.add(tblColumnRight).expand().fill();

        tblEarnings = new Table();
        // tblEarnings is not added to any screen here; only its image and label are used, by the
        // earnings notification.
        tblEarnings.setFillParent(true);
        tblEarnings.add(imgEarnings).size(40, 61.538464f);
        tblEarnings.add(lblEarnings).padLeft(10);
    }

    private void showUi() {
        // Adding the lobby table to the screen is what makes it appear; showIntros removes it
        // again when the race starts.
        screen.addActor(tblMain);
    }

    @Override
    protected void showIntros() {
        if (playerReady && opponentReady) {
            tblMain.remove();
            screen.showFadeInOut(new Runnable() {
                @Override
                public void run() {
                    FriendsMode.super.showIntros();
                }
            });
        } else if (!playerReady && !opponentReady) {
            sendSettings();
        }
    }

    @Override
    protected void showWindow() {
        // The earnings notification is queued only for a win with a positive payout, which equals
        // the opponent's bet, so winning against a bet of 0 shows nothing.
        tblConclusion.setVisible(true);
        if (playerWon() && getEarnings() > 0) {
            lblEarnings.setText("You have earned " + getEarnings() + " coins!");
            NotificationManager.Notification notification = NotificationManager.Notification.buildNotification();
            notification.setBadge(imgEarnings);
            notification.setMessage(lblEarnings);
            notification.setBadgeSize(40);
            screen.getNotificationManager().queueNotification(notification);
        }
    }

    /**
     * Clears bets, labels and both ready flags before a rematch. In scene2d, toggle changes the
     * checked state and fires the button's ChangeListener by default, which runs the cancel
     * handler: it sends READY false, unlocks plus and minus, and puts confirm back.
     */
    private void reset() {
        lblP1Wager.setText("000");
        lblP2Wager.setText("000");
        playerReady = false;
        opponentReady = false;
        renderBikes = false;
        playerBet = 0;
        opponentBet = 0;
        btnCancel.toggle();
    }

    @Override
    protected void restart() {
        GameServicesController.sendMessage(GameServicesUtils.writeMessage(GameServicesController.MESSAGE_TYPE_REMATCH_REQUESTED, 0));
    }

    @Override
    public void onLeftMatch() {
        // After the match is over, a departure shows no dialog here; a declined rematch reaches
        // the same dialog through REMATCH_RESPONSE instead.
        if (!isMatchOver()) {
            updateDialog(DIALOG_STYLE_OPPONENT_LEFT);
        }
    }

    @Override
    protected void updateDialog(int dialogStyle) {
        // The superclass runs first for every style, and the two friend-only styles are handled
        // after it.
        super.updateDialog(dialogStyle);
        if (dialogStyle == DIALOG_STYLE_REMATCH) {
            dlgAlertDialog.setMessage("You have received a request for a rematch!\nDo you accept?");
            dlgAlertDialog.setPositiveButton(AlertDialog.DialogButtons.YES, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The accepting side sends the positive answer first and then runs the same
                    // reset, hide, restart and showUi sequence that the requester runs when that
                    // answer arrives.
                    dlgAlertDialog.hide();
                    GameServicesController.sendMessage(GameServicesUtils.writeMessage(GameServicesController.MESSAGE_TYPE_REMATCH_RESPONSE, REMATCH_POSITIVE_RESPONSE));
                    reset();
                    movesTable.setVisible(false);
                    FriendsMode.super.restart();
                    showUi();
                }
            });
            dlgAlertDialog.setNegativeButton(AlertDialog.DialogButtons.NO, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    dlgAlertDialog.hide();
                    GameServicesController.sendMessage(GameServicesUtils.writeMessage(GameServicesController.MESSAGE_TYPE_REMATCH_RESPONSE, REMATCH_NEGATIVE_RESPONSE));
                    screen.showFadeOut(new Runnable() {
                        @Override
                        public void run() {
                            FriendsMode.this.exit();
                        }
                    });
                }
            });
        } else if (dialogStyle == DIALOG_STYLE_RAISE_BET) {
            dlgAlertDialog.setMessage("Your opponent has raised your bet\nDo you want to match it?");
            dlgAlertDialog.setPositiveButton(AlertDialog.DialogButtons.YES, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    dlgAlertDialog.hide();
                    // Matching copies the opponent's higher bet into the player's own. Sending
                    // true makes the other side set its opponentBet to its own bet, so both sides
                    // end on the same amount.
                    playerBet = opponentBet;
                    (playerNumber == 1 ? lblP1Wager : lblP2Wager).setText(String.format("%03d", playerBet));
                    GameServicesController.sendMessage(GameServicesUtils.writeMessage(GameServicesController.MESSAGE_TYPE_BET_RAISE_RESPONSE, true));
                    // This dialog is shown only while the player is ready, and the opponent's
                    // READY message has just set opponentReady, so showIntros starts the race.
                    showIntros();
                }
            });
            dlgAlertDialog.setNegativeButton(AlertDialog.DialogButtons.NO, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    dlgAlertDialog.hide();
                    // Declining drops the opponent's bet back to the player's. Sending false makes
                    // the other side lower its own bet to match, so the race runs at the lower
                    // amount.
                    opponentBet = playerBet;
                    (playerNumber == 1 ? lblP2Wager : lblP1Wager).setText(String.format("%03d", opponentBet));
                    GameServicesController.sendMessage(GameServicesUtils.writeMessage(GameServicesController.MESSAGE_TYPE_BET_RAISE_RESPONSE, false));
                    showIntros();
                }
            });
        }
    }

    @Override
    protected void onGameUpdateParsed(JSONObject message) {
        // The superclass parses the shared message types first; only the friend-specific types are
        // switched on here.
        super.onGameUpdateParsed(message);
        try {
            switch (message.getInt(GameServicesController.MESSAGE_TYPE_KEY)) {
                case GameServicesController.MESSAGE_TYPE_OPPONENT:
                    if (updateUi) {
                        Label lblPlayerName, lblOpponentName;
                        AnimatedImage imgPlayerRider, imgOpponentRider;
                        AnimatedImage imgPlayerChassis, imgOpponentChassis;
                        AnimatedImage imgPlayerFlag, imgOpponentFlag;
                        Image imgPlayerPlatform, imgOpponentPlatform;

                        // Find out which player is which
                        if (playerNumber == 1) {
                            lblPlayerName = lblP1Name;
                            imgPlayerRider = imgP1Rider;
                            imgPlayerChassis = imgP1BikeChassis;
                            imgPlayerFlag = imgP1BikeFlag;
                            imgPlayerPlatform = imgP1Platform;

                            lblOpponentName = lblP2Name;
                            imgOpponentRider = imgP2Rider;
                            imgOpponentChassis = imgP2BikeChassis;
                            imgOpponentFlag = imgP2BikeFlag;
                            imgOpponentPlatform = imgP2Platform;

                            celP1Subtract.setActor(btnSubtract);
                            celP1Add.setActor(btnAdd);
                        } else {
                            lblPlayerName = lblP2Name;
                            imgPlayerRider = imgP2Rider;
                            imgPlayerChassis = imgP2BikeChassis;
                            imgPlayerFlag = imgP2BikeFlag;
                            imgPlayerPlatform = imgP2Platform;

                            lblOpponentName = lblP1Name;
                            imgOpponentRider = imgP1Rider;
                            imgOpponentChassis = imgP1BikeChassis;
                            imgOpponentFlag = imgP1BikeFlag;
                            imgOpponentPlatform = imgP1Platform;

                            celP2Subtract.setActor(btnSubtract);
                            celP2Add.setActor(btnAdd);
                        }
                        GameAssets assets = DirtBikeShowdown.getAssets();

                        // Setup player's UI
                        lblPlayerName.setText(player.getUsername());
                        imgPlayerChassis.setColor(player.getBike().getColor());
                        imgPlayerRider.setAnimation(assets.getRiderAssets().buildIdleAnimation(player.getRider()));
                        imgPlayerFlag.setAnimation(assets.getFlagAssets().buildIdleAnimation(player.getFlag()));
                        imgPlayerFlag.setColor(player.getFlag().getColor());
                        // The platform drawable name is built from the rider's toString, so the
                        // skin needs a "platform_" region for each rider value.
                        imgPlayerPlatform.setDrawable(gameSkin, "platform_" + player.getRider().toString());

                        // Setup opponent's UI
                        lblOpponentName.setText(opponent.getUsername());
                        imgOpponentChassis.setColor(opponent.getBike().getColor());
                        imgOpponentRider.setAnimation(assets.getRiderAssets().buildIdleAnimation(opponent.getRider()));
                        imgOpponentFlag.setAnimation(assets.getFlagAssets().buildIdleAnimation(opponent.getFlag()));
                        imgOpponentFlag.setColor(opponent.getFlag().getColor());
                        imgOpponentPlatform.setDrawable(gameSkin, "platform_" + opponent.getRider().toString());

                        // Flip player 2's animations so both bikes face each other
                        imgP2Rider.flipFrames(true, false);
                        imgP2BikeChassis.flipFrames(true, false);
                        imgP2BikeFrame.flipFrames(true, false);
                        imgP2BikeFlag.flipFrames(true, false);

                        // Clearing the flag before showUi means a repeated opponent message will
                        // not add the lobby table a second time.
                        updateUi = false;
                        showUi();
                    }
                    break;
                case GameServicesController.MESSAGE_TYPE_READY:
                    // If the player is already ready and the opponent confirmed a higher bet, the
                    // player is asked to match. For example, with a player bet of 30 and an
                    // opponent bet of 50, 50 > 30 opens the raise dialog. Otherwise showIntros
                    // decides whether to start the race.
                    opponentReady = message.getBoolean(GameServicesController.MESSAGE_CONTENT_KEY);
                    if (playerReady && (opponentBet > playerBet)) {
                        updateDialog(DIALOG_STYLE_RAISE_BET);
                    } else {
                        showIntros();
                    }
                    break;
                case GameServicesController.MESSAGE_TYPE_BET_CHANGED:
                    // The opponent's figure is clamped to the same 0 to 100 range and coin limit
                    // before it is stored or shown.
                    opponentBet = boundedOpponentBet(message.getInt(GameServicesController.MESSAGE_CONTENT_KEY));
                    if (playerNumber == 1) {
                        lblP2Wager.setText(String.format("%03d", opponentBet));
                    } else {
                        lblP1Wager.setText(String.format("%03d", opponentBet));
                    }
                    break;
                case GameServicesController.MESSAGE_TYPE_BET_RAISE_RESPONSE:
                    // True means the opponent matched the player's bet; false means the opponent
                    // declined the raise, so the player's own bet is lowered to the opponent's.
                    boolean equalsPlayer = message.getBoolean(GameServicesController.MESSAGE_CONTENT_KEY);
                    if (equalsPlayer) {
                        opponentBet = playerBet;
                        (playerNumber == 1 ? lblP2Wager : lblP1Wager).setText(String.format("%03d", opponentBet));
                    } else {
                        playerBet = opponentBet;
                        (playerNumber == 1 ? lblP1Wager : lblP2Wager).setText(String.format("%03d", playerBet));
                    }
                    // Only a ready player is asked to match a raise, so any answer means the
                    // opponent is ready again after the raise cleared their flag.
                    opponentReady = true;
                    showIntros();
                    break;
                case GameServicesController.MESSAGE_TYPE_REMATCH_REQUESTED:
                    updateDialog(DIALOG_STYLE_REMATCH);
                    break;
                case GameServicesController.MESSAGE_TYPE_REMATCH_RESPONSE:
                    dlgAlertDialog.hide();
                    switch (message.getInt(GameServicesController.MESSAGE_CONTENT_KEY)) {
                        case REMATCH_POSITIVE_RESPONSE:
                            // Restart the match and reset the UI state
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    reset();
                                    movesTable.setVisible(false);
                                    FriendsMode.super.restart();
                                    showUi();
                                }
                            });
                            dlgAlertDialog.hide();
                            break;
                        case REMATCH_NEGATIVE_RESPONSE:
                            // On a refusal the moves table is removed and the opponent-left dialog
                            // is shown in its place.
                            movesTable.remove();
                            updateDialog(DIALOG_STYLE_OPPONENT_LEFT);
                            break;
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    private int boundedOpponentBet(int bet) {
        // Example: with a bet of 150 and coin balances of 80 and 120, the limit is min(100, 80) =
        // 80, so the result is 80; a bet of -20 becomes 0.
        int limit = Math.min(100, Math.min(GameServicesController.getPlayer().getCoins(), opponent.getCoins()));
        return Math.max(0, Math.min(bet, limit));
    }

    @Override
    protected int getEarnings() {
        // Earnings shown at the end are the same signed total that getEarningsTotal returns.
        return getEarningsTotal();
    }

    @Override
    protected int getEarningsTotal() {
        // A win pays the opponent's bet and a loss costs the player's own. For example, with the
        // player at 40 and the opponent at 30, a win gives +30 and a loss gives -40.
        return playerWon() ? opponentBet : -playerBet;
    }

    @Override
    protected void updateRecords(GamePlayer player, int wins, int losses) {

    }

    @Override
    protected void sendScore(long score) {

    }

    /**
     * All existing listeners are cleared, including any added by the superclass. The button's own
     * click listener is added back so it still reacts to presses, and then one that checks and
     * locks the button and sends a rematch request.
     */
    private void createRematch() {
        btnRematch.setVisible(true);
        btnRematch.clearListeners();
        btnRematch.addListener(btnRematch.getClickListener());
        btnRematch.setTouchable(Touchable.enabled);
        btnRematch.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The button stays checked and untouchable so a second request cannot be sent;
                // reset does not re-enable it.
                btnRematch.setChecked(true);
                btnRematch.setTouchable(Touchable.disabled);
                restart();
            }
        });
    }

    @Override
    protected void unlockAchievement(String achievementId, int achievementReward) {
        if (achievementId == "ACHIEVEMENT_ID_PLACEHOLDER") {
            super.unlockAchievement(achievementId, achievementReward);
        }
    }

    @Override
    protected float getConclusionPad() {
        return 0;
    }
}

/*
 * Runs a two-player online match on top of the offline match logic, exchanging messages through
 * GameServicesController and waiting at each step for what the other device has sent. At start a
 * waiting dialog shows while the level renderer is stopped. The first showIntros call sends this
 * player's settings, and when the opponent's settings arrive the intros and bike rendering start.
 * Each round, both moves must be known before a received READY message lets begin run. When the
 * match ends, or the opponent leaves after a collision, coins, records, leaderboard score and
 * achievements are updated from freshly loaded saved game data.
 */
package com.lanlaria.dirtbikeshowdown.gamemodes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.bike.BikeRenderer;
import com.lanlaria.dirtbikeshowdown.bike.Flag;
import com.lanlaria.dirtbikeshowdown.gameservices.GamePlayer;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesController;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesUtils;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesDataCallback;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesMatchCallback;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesScoreCallback;
import com.lanlaria.dirtbikeshowdown.rider.Rider;
import com.lanlaria.dirtbikeshowdown.screens.LevelScreen;
import com.lanlaria.dirtbikeshowdown.ui.AlertDialog;
import com.lanlaria.dirtbikeshowdown.ui.AnimatedImage;
import com.lanlaria.dirtbikeshowdown.ui.NotificationManager;
import com.lanlaria.dirtbikeshowdown.utils.PreferencesController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMode extends OfflineMode implements GameServicesMatchCallback {
    /**
     * Values accepted by updateDialog; any other value shows the dialog with its message and
     * buttons only cleared.
     */
    protected static final int DIALOG_STYLE_WAITING = 0;
    protected static final int DIALOG_STYLE_OPPONENT_LEFT = 1;
    private Table tblWindow;
    private Table tblBackground;
    private Table tblTotal;
    private Image imgBackground;
    private Image imgCoinMatch;
    private Image imgCoinWin;
    private Image imgCoinBonus;
    private AnimatedImage imgCoinTotal;
    private Label lblMatch;
    private Label lblWin;
    private Label lblBonus;
    private Label lblDescription;
    private Label lblAmountMatch;
    private Label lblAmountWin;
    private Label lblAmountBonus;
    private Label lblAmountTotal;
    private Label lblAchievementNotification;
    private AnimatedImage imgNotificationBadge;
    private Label lblEarnNotification;
    /**
     * Holds the earnings window; showWindow fills it, and either a click on it or a three-second
     * timer clears it and reveals the conclusion table.
     */
    protected Stack stkEarnings;
    /**
     * The earnings stay zero until the match ends or the opponent leaves, when update or
     * onLeftMatch sets them; earningsTotal is the amount added to coins and to the leaderboard
     * score.
     */
    private int earningsMatch;
    private int earningsWin;
    private int earningsBonus;
    private int earningsTotal;
    /**
     * Set on the first bike collision; onLeftMatch pays out only when this is true.
     */
    private boolean firstHit;
    /**
     * Java runs this initializer only after the superclass constructor returns, so any init call
     * made during that constructor sees false and skips the online reset.
     */
    private boolean enableInit = true;
    /**
     * Set by setMove for this side and by a received SELECTED_MOVE for the other; begin does
     * nothing until both are true.
     */
    private boolean playerReady;
    private boolean opponentReady;
    /**
     * Makes the match-end payout and earnings window run once, even though update runs every
     * frame.
     */
    private boolean isWindowShowing;
    /**
     * Becomes true when the opponent's settings arrive. It switches showIntros from sending
     * settings to playing the intros, makes later settings messages ignored, and stops the
     * sendSettings timeout from showing the opponent-left dialog.
     */
    private boolean showIntros;
    /**
     * Keeps the bikes undrawn until the intros start.
     */
    protected boolean renderBikes;

    /**
     * The callback is registered first so opponent messages reach this mode, and the player number
     * must be set before updateCameraTarget reads it. The opponent keeps the placeholder name
     * until its settings message arrives, and the crowd, clouds and renderer stay stopped behind
     * the waiting dialog.
     */
    public OnlineMode(LevelScreen screen, int playerNumber) {
        super(screen);
        GameServicesController.setMatchCallback(this);
        this.playerNumber = playerNumber;
        updateCameraTarget();
        opponent.setUsername("Opponent");

        init();
        updateDialog(DIALOG_STYLE_WAITING);
        hideHud();

        movesTable.setVisible(false);
        btnRematch.setVisible(false);
        level.getRenderer().setShowCrowd(false);
        level.getRenderer().setCloudsMoving(false);
        level.getRenderer().stop();
        buildWindow();
        buildLabels();
        buildImages();
    }

    @Override
    protected float getConclusionPad() {
        return 107.91367f;
    }

    @Override
    protected void init() {
        super.init();
        if (enableInit) {
            playerReady = false;
            opponentReady = false;
            updateBikesAndHud();
            buildControls();
        }
    }

    /**
     * Sends username, rider, bike, flag and coins in that order, the same order onGameUpdateParsed
     * reads by index 0 to 4. The timer fires once after 15 seconds (1.5 times 10); if no opponent
     * settings have arrived by then, the opponent-left dialog replaces the waiting one.
     */
    protected void sendSettings() {
        String username = player.getUsername();
        String rider = player.getRider().toString();
        String bike = player.getBike().toString();
        String flag = player.getFlag().toString();
        int coins = player.getCoins();
        GameServicesController.sendMessage(GameServicesUtils.writeMessage(GameServicesController.MESSAGE_TYPE_OPPONENT, username, rider, bike, flag, Integer.toString(coins)));
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (!showIntros) {
                    updateDialog(DIALOG_STYLE_OPPONENT_LEFT);
                }
            }
        }, 1.5f * 10);
    }

    /**
     * Sends the same identifier and value message numTimes in a row; setMove sends three copies,
     * and a count of zero or less sends nothing.
     */
    protected void sendMessage(int identifier, int value, int numTimes) {
        for (int t = 0; t < numTimes; t++) {
            GameServicesController.sendMessage(GameServicesUtils.writeMessage(identifier, value));
        }
    }

    @Override
    protected void showIntros() {
        if (showIntros) {
            level.getRenderer().setShowCrowd(true);
            level.getRenderer().setCloudsMoving(true);
            level.getRenderer().resume();
            renderBikes = true;
            super.showIntros();
        } else {
            sendSettings();
        }
    }

    @Override
    protected void renderBikes() {
        if (renderBikes) {
            super.renderBikes();
        }
    }

    /**
     * Creates the earnings containers. A click anywhere on the full-screen stack closes the window
     * early, doing the same as the timer in update.
     */
    private void buildWindow() {
        tblWindow = new Table();
        tblBackground = new Table();
        tblTotal = new Table();
        stkEarnings = new Stack();

        stkEarnings.setFillParent(true);
        stkEarnings.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                stkEarnings.clear();
                tblConclusion.setVisible(true);
            }
        });
    }

    /**
     * Runs at construction, when every earnings value is still zero, so each amount label starts
     * at 0; update rewrites the texts when the match ends.
     */
    private void buildLabels() {
        final int TOTAL = earningsMatch + earningsWin + earningsBonus;

        lblMatch = new Label("Match", gameSkin, "big");
        lblWin = new Label("Win", gameSkin, "big");
        lblBonus = new Label("Bonus", gameSkin, "big");
        lblDescription = new Label(getBonusDescription(), gameSkin, "small");
        lblAmountMatch = new Label("" + earningsMatch, gameSkin);
        lblAmountWin = new Label("" + earningsWin, gameSkin);
        lblAmountBonus = new Label("" + earningsBonus, gameSkin);
        lblAmountTotal = new Label("" + TOTAL, gameSkin, "big");

        lblAchievementNotification = new Label("", gameSkin, "small");
        lblEarnNotification = new Label("", gameSkin, "small");
        lblAchievementNotification.setColor(Color.BLACK);
        lblEarnNotification.setColor(Color.BLACK);
    }

    private void buildImages() {
        imgBackground = new Image(gameSkin, "window_background_earnings");
        imgCoinMatch = new Image(gameSkin, "koban");
        imgCoinWin = new Image(gameSkin, "koban");
        imgCoinBonus = new Image(gameSkin, "koban");
        imgCoinTotal = new AnimatedImage(DirtBikeShowdown.getAssets().getUiAssets().getCoinAnimation());
        imgNotificationBadge = new AnimatedImage(DirtBikeShowdown.getAssets().getUiAssets().getCoinAnimation());
    }

    /**
     * When the opponent won, the win and bonus rows and the bonus description are hidden, leaving
     * the match row and the total. Cells are appended on every call; update calls this only once
     * per match through isWindowShowing.
     */
    protected void showWindow() {
        if (winner == opponentBike) {
            lblWin.setVisible(false);
            imgCoinWin.setVisible(false);
            lblAmountWin.setVisible(false);
            lblBonus.setVisible(false);
            imgCoinBonus.setVisible(false);
            lblAmountBonus.setVisible(false);
            lblDescription.setVisible(false);
        }

        tblBackground.add(imgBackground).size(750f, 416.6667f);
        tblWindow.add().width(400f).row();
        tblWindow.add(lblWin).left().padBottom(20f);
        tblWindow.add(imgCoinWin).right().size(20f, 30.769232f).padBottom(20f);
        tblWindow.add(lblAmountWin).right().padLeft(10f).padBottom(20f).row();
        tblWindow.add(lblMatch).left().padBottom(20f);
        tblWindow.add(imgCoinMatch).right().size(20f, 30.769232f).padBottom(20f);
        tblWindow.add(lblAmountMatch).right().padLeft(10f).padBottom(20f).row();
        tblWindow.add(lblBonus).left();
        tblWindow.add(imgCoinBonus).right().size(20f, 30.769232f);
        tblWindow.add(lblAmountBonus).right().padLeft(10f).row();
        tblWindow.add(lblDescription).left().row();

        tblTotal.add(imgCoinTotal).size(40f, 61.538464f);
        tblTotal.add(lblAmountTotal).padLeft(10f);
        tblWindow.add(tblTotal);

        stkEarnings.add(tblBackground);
        stkEarnings.add(tblWindow);
        screen.addActor(stkEarnings);
    }

    /**
     * True only once the match is over and the winning bike is this player's.
     */
    protected boolean playerWon() {
        return isMatchOver() && winner == playerBike;
    }

    /**
     * Reads the rounds from this player's side by checking which bike is theirs. Only two final
     * scores pay: 3-0 gives 10 and 3-2 gives 15, while 3-1 or any other score gives 0.
     */
    private int getBonus() {
        final int PLAYER_ROUNDS = (playerBike == bike1) ? bike1Rounds : bike2Rounds;
        final int OPPONENT_ROUNDS = (playerBike == bike1) ? bike2Rounds : bike1Rounds;
        return (PLAYER_ROUNDS == 3 && OPPONENT_ROUNDS == 0) ? 10 :
                (PLAYER_ROUNDS == 3 && OPPONENT_ROUNDS == 2) ? 15 :
                        0;
    }

    /**
     * Any bonus other than 10, including 0, gets the last-round text.
     */
    private String getBonusDescription() {
        return (getBonus() == 10) ? "Win a match undefeated." : "Win on the last round.";
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        if (isMatchOver() && !isWindowShowing) {
            isWindowShowing = true;
            hideHud();
            tblConclusion.setVisible(false);

            final boolean PLAYER_WON = playerWon();
            earningsMatch = 10;
            earningsWin = PLAYER_WON ? 15 : 0;
            earningsBonus = getBonus();
            earningsTotal = getEarnings();
            earningsTotal = (earningsTotal <= getEarningsTotal()) ? earningsTotal : 0;

            lblAmountMatch.setText("" + earningsMatch);
            lblAmountWin.setText("" + earningsWin);
            lblAmountBonus.setText("" + earningsBonus);
            lblDescription.setText(getBonusDescription());
            lblAmountTotal.setText("" + earningsTotal);

            // sendScore submits the loaded leaderboard score plus earningsTotal; a load error
            // skips the submission.
            GameServicesController.loadScore(new GameServicesScoreCallback() {
                @Override
                public void onSuccess(long score) {
                    sendScore(score);
                }

                @Override
                public void onError(int error) {
                }
            });
            // Coins go to the freshly loaded saved player, to the controller's player and to the
            // local preferences, and the win or loss is recorded before the saved player is
            // written back. A load error leaves all three unchanged.
            GameServicesController.loadGameData(new GameServicesDataCallback() {
                @Override
                public void onSuccess(byte[] data) {
                    GamePlayer tempPlayer = GameServicesUtils.parsePlayerFromBytes(data);
                    tempPlayer.addCoins(earningsTotal);
                    GameServicesController.getPlayer().addCoins(earningsTotal);
                    updateRecords(tempPlayer, PLAYER_WON ? 1 : 0, !PLAYER_WON ? 1 : 0);
                    GameServicesController.saveGameData(GameServicesUtils.writePlayerToBytes(tempPlayer), null);
                    PreferencesController.addCoins(earningsTotal);
                }

                @Override
                public void onError(int error) {
                }
            });

            // Let's check our riders-based achievements to see if we need to reward the player with more coins
            if (PLAYER_WON) {
                // At most one of these five calls pays, because each one compares the opponent's
                // single rider with its own rider.
                unlockRiderBasedAchievement(Rider.Riders.BASEBALL);
                unlockRiderBasedAchievement(Rider.Riders.PANDA);
                unlockRiderBasedAchievement(Rider.Riders.BOB);
                unlockRiderBasedAchievement(Rider.Riders.ELF);
                unlockRiderBasedAchievement(Rider.Riders.GUARDIAN);
            }

            showWindow();
            // Both this timer and a click on the window clear the stack and show the conclusion
            // table.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    stkEarnings.clear();
                    tblConclusion.setVisible(true);
                }
            }, 3f);
        }
    }

    @Override
    protected void move1Selected() {
        setMove(1);
    }

    @Override
    protected void move2Selected() {
        setMove(2);
    }

    @Override
    protected void move3Selected() {
        setMove(3);
    }

    @Override
    protected void setMove(int move) {
        if (!playerReady) {
            super.setMove(move);
            playerReady = true;
            sendMessage(GameServicesController.MESSAGE_TYPE_SELECTED_MOVE, move, 3);
            movesTable.clear();
            if (opponentReady) {
                // If we have already received our opponent's move, we won't receive another update from them, so we'll have to poke them and let them know to go
                GameServicesController.sendMessage(GameServicesUtils.writeMessage(GameServicesController.MESSAGE_TYPE_READY, 0));
            }
        }
    }

    @Override
    protected void begin() {
        if (playerReady && opponentReady) {
            super.begin();
        }
    }

    @Override
    protected void exit() {
        GameServicesController.setMatchCallback(null);
        GameServicesController.leaveMatch();
        screen.setScreen(DirtBikeShowdown.GameScreens.MULTIPLAYER);
    }

    /**
     * Sum of the three parts; with the values set in update it can reach 40.
     */
    protected int getEarnings() {
        return earningsMatch + earningsWin + earningsBonus;
    }

    /**
     * Payout limit; update and onLeftMatch pay nothing when the sum is above it.
     */
    protected int getEarningsTotal() {
        return 50;
    }

    /**
     * Adds the result to the given saved player, then tries each records achievement against the
     * new totals. Example: wins going from 9 to 10 meet both the 5-win and 10-win thresholds;
     * unlockAchievement skips any already unlocked, so only new ones pay.
     */
    protected void updateRecords(GamePlayer player, int wins, int losses) {
        player.addWins(wins);
        player.addLosses(losses);

        // Let's check our records-based achievements to see if we need to reward the player with more coins
        unlockRecordsBasedAchievement(GameServicesController.GPGS_ACHIEVEMENT_BL, player.getWins(), 5, 25);
        unlockRecordsBasedAchievement(GameServicesController.GPGS_ACHIEVEMENT_BLNT, player.getLosses(), 5, 25);
        unlockRecordsBasedAchievement(GameServicesController.GPGS_ACHIEVEMENT_JWU, player.getWins(), 10, 50);
        unlockRecordsBasedAchievement(GameServicesController.GPGS_ACHIEVEMENT_WOTW, player.getWins(), 25, 100);
    }

    /**
     * Adds this match's earnings to the loaded score before submitting, so the leaderboard holds
     * accumulated earnings. Example: 230 loaded plus 25 gives 255, which reaches 250 and tries the
     * score achievement with a reward of 0.
     */
    protected void sendScore(long score) {
        long tempScore = score;
        tempScore += earningsTotal;
        // Submit the user's total earnings as their leaderboard score
        GameServicesController.submitScore(tempScore);

        // Let's check our score-based achievements to see if we need to reward the player with more coins
        if (tempScore >= 250) {
            unlockAchievement(GameServicesController.GPGS_ACHIEVEMENT_IC, 0);
        }
    }

    protected void unlockAchievement(final String ACHIEVEMENT_STRING, final int ACHIEVEMENT_REWARD) {
        // Loads the saved data afresh and does nothing if the achievement is already recorded.
        // Otherwise the reward goes to the saved player, the controller's player and the
        // preferences, the ID is recorded and saved, and the service unlock is requested. A
        // notification is queued only for a reward above zero, so the score achievement shows
        // none.
        GameServicesController.loadGameData(new GameServicesDataCallback() {
            @Override
            public void onSuccess(byte[] data) {
                GamePlayer tempPlayer = GameServicesUtils.parsePlayerFromBytes(data);
                if (!tempPlayer.getUnlockedAchievements().contains(ACHIEVEMENT_STRING, false)) {
                    tempPlayer.addCoins(ACHIEVEMENT_REWARD);
                    GameServicesController.getPlayer().addCoins(ACHIEVEMENT_REWARD);
                    // This achievement also gives us access to flags
                    if (ACHIEVEMENT_STRING == GameServicesController.GPGS_ACHIEVEMENT_IC) {
                        tempPlayer.setFlagsUnlocked(true);
                        GameServicesController.getPlayer().setFlagsUnlocked(true);
                    }
                    tempPlayer.getUnlockedAchievements().add(ACHIEVEMENT_STRING);
                    GameServicesController.saveGameData(GameServicesUtils.writePlayerToBytes(tempPlayer), null);
                    PreferencesController.addCoins(ACHIEVEMENT_REWARD);
                    GameServicesController.unlockAchievement(ACHIEVEMENT_STRING);

                    if (ACHIEVEMENT_REWARD > 0) {
                        lblAchievementNotification.setText("You have earned " + ACHIEVEMENT_REWARD + " coins!");
                        NotificationManager.Notification notification = NotificationManager.Notification.buildNotification();
                        notification.setBadge(imgNotificationBadge);
                        notification.setMessage(lblAchievementNotification);
                        notification.setBadgeSize(20);
                        screen.getNotificationManager().queueNotification(notification);
                    }
                }
            }

            @Override
            public void onError(int error) {
            }
        });
    }

    /**
     * Calls unlockAchievement only once the record reaches the threshold, passing the reward
     * unchanged.
     */
    private void unlockRecordsBasedAchievement(String achievementString, int record, int recordToMet, int achievementReward) {
        if (record >= recordToMet) {
            unlockAchievement(achievementString, achievementReward);
        }
    }

    /**
     * Pays 100 coins through the achievement tied to the given rider, and only when the opponent
     * rides that rider; a rider not listed here pays nothing.
     */
    private void unlockRiderBasedAchievement(Rider.Riders rider) {
        if (opponent.getRider() == rider) {
            if (rider == Rider.Riders.BASEBALL) {
                unlockAchievement(GameServicesController.GPGS_ACHIEVEMENT_SO, 100);
            } else if (rider == Rider.Riders.PANDA) {
                unlockAchievement(GameServicesController.GPGS_ACHIEVEMENT_SP, 100);
            } else if (rider == Rider.Riders.BOB) {
                unlockAchievement(GameServicesController.GPGS_ACHIEVEMENT_HTG, 100);
            } else if (rider == Rider.Riders.ELF) {
                unlockAchievement(GameServicesController.GPGS_ACHIEVEMENT_FT, 100);
            } else if (rider == Rider.Riders.GUARDIAN) {
                unlockAchievement(GameServicesController.GPGS_ACHIEVEMENT_FL, 100);
            }
        }
    }

    protected void updateDialog(int text) {
        // Clears the previous message and both buttons first so one style never keeps another's
        // text or OK button.
        dlgAlertDialog.clearMessage();
        dlgAlertDialog.clearPositiveButton();
        dlgAlertDialog.clearNegativeButton();

        switch (text) {
            case DIALOG_STYLE_WAITING:
                dlgAlertDialog.setMessage("Waiting for opponent\n");
                break;
            case DIALOG_STYLE_OPPONENT_LEFT:
                // Touch is disabled on the screen while this dialog is up; OK enables it again,
                // hides the dialog and exits the mode once the fade-out ends.
                screen.setTouchable(Touchable.disabled);
                dlgAlertDialog.setMessage("Opponent has left the match\n");
                dlgAlertDialog.setPositiveButton(AlertDialog.DialogButtons.OK, new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        screen.setTouchable(Touchable.enabled);
                        dlgAlertDialog.hide();
                        screen.showFadeOut(new Runnable() {
                            @Override
                            public void run() {
                                OnlineMode.this.exit();
                            }
                        });
                    }
                });
                break;
        }

        // The dialog is shown on movesTable's stage for every style, including an unknown one.
        dlgAlertDialog.show(movesTable.getStage());
    }

    @Override
    public void onMatchStarted(int player) {
    }

    @Override
    public void onBikesCollided() {
        // Records that play has reached a collision, which makes a later opponent departure pay
        // out.
        super.onBikesCollided();
        firstHit = true;
    }

    @Override
    public void onLeftMatch() {
        if (!isMatchOver()) {
            updateDialog(DIALOG_STYLE_OPPONENT_LEFT);
            if (firstHit) {
                final int playerRounds = (playerBike == bike1) ? bike1Rounds : bike2Rounds;
                final int opponentRounds = (playerBike == bike1) ? bike2Rounds : bike1Rounds;
                boolean earnWinReward = playerRounds - opponentRounds >= 2;
                earningsMatch = 10;
                earningsWin = earnWinReward ? 15 : 0;
                earningsBonus = 0;
                earningsTotal = getEarnings();
                earningsTotal = (earningsTotal <= getEarningsTotal()) ? earningsTotal : 0;

                GameServicesController.loadScore(new GameServicesScoreCallback() {
                    @Override
                    public void onSuccess(long score) {
                        sendScore(score);
                    }

                    @Override
                    public void onError(int error) {
                    }
                });
                GameServicesController.loadGameData(new GameServicesDataCallback() {
                    @Override
                    public void onSuccess(byte[] data) {
                        GamePlayer tempPlayer = GameServicesUtils.parsePlayerFromBytes(data);
                        tempPlayer.addCoins(earningsTotal);
                        GameServicesController.getPlayer().addCoins(earningsTotal);
                        // Recorded as a win regardless of the round lead.
                        updateRecords(tempPlayer, 1, 0);
                        GameServicesController.saveGameData(GameServicesUtils.writePlayerToBytes(tempPlayer), null);
                        PreferencesController.addCoins(earningsTotal);
                    }

                    @Override
                    public void onError(int error) {
                    }
                });

                // Let's check our riders-based achievements to see if we need to reward the player with more coins. We won by default, so we'll go ahead and check their achievements
                unlockRiderBasedAchievement(Rider.Riders.BASEBALL);
                unlockRiderBasedAchievement(Rider.Riders.PANDA);
                unlockRiderBasedAchievement(Rider.Riders.BOB);
                unlockRiderBasedAchievement(Rider.Riders.ELF);
                unlockRiderBasedAchievement(Rider.Riders.GUARDIAN);

                // The message shows earningsTotal even when it is 0.
                lblEarnNotification.setText("You have earned " + earningsTotal + " coins!");
                NotificationManager.Notification notification = NotificationManager.Notification.buildNotification();
                notification.setMessage(lblEarnNotification);
                screen.getNotificationManager().queueNotification(notification);
            }
        }
    }

    @Override
    public void onMessageReceived(byte[] data) {
        // Turns the received bytes into JSON and hands it to onGameUpdateParsed.
        onGameUpdateParsed(GameServicesUtils.parseJsonFromBytes(data));
    }

    protected void onGameUpdateParsed(JSONObject messageJson) {
        // Any exception, including a missing type key, is caught and dropped, so a bad message
        // changes nothing beyond the steps it already ran.
        try {
            switch (messageJson.getInt(GameServicesController.MESSAGE_TYPE_KEY)) {
                case GameServicesController.MESSAGE_TYPE_SELECTED_MOVE:
                    // The opponent's move goes into the slot of the bike that isn't this player's.
                    // Each of the three copies sets opponentReady and, once this player is ready,
                    // sends another READY.
                    if (playerBike == bike1) {
                        bike2Move = messageJson.getInt(GameServicesController.MESSAGE_CONTENT_KEY);
                    } else {
                        bike1Move = messageJson.getInt(GameServicesController.MESSAGE_CONTENT_KEY);
                    }
                    opponentReady = true;
                    if (playerReady) {
                        // Now both players should have both moves, so it's time to begin!
                        GameServicesController.sendMessage(GameServicesUtils.writeMessage(GameServicesController.MESSAGE_TYPE_READY, 0));
                    }
                    break;
                case GameServicesController.MESSAGE_TYPE_OPPONENT:
                    // Only the first settings message is used. The inner catch handles only
                    // JSONException; a failure there keeps the fields set so far and still starts
                    // the intros, while a failed cast or number parse reaches the outer catch and
                    // stops before the intros.
                    if (!showIntros) {
                        JSONArray jsonArray = new JSONArray(messageJson.getString(GameServicesController.MESSAGE_CONTENT_KEY));
                        try {
                            opponent.setUsername((String) jsonArray.get(0));
                            opponent.setRider(Rider.Riders.findRider((String) jsonArray.get(1)));
                            opponent.setBike(BikeRenderer.Bikes.findBike((String) jsonArray.get(2)));
                            opponent.setFlag(Flag.Flags.findFlag((String) jsonArray.get(3)));
                            opponent.setCoins(Integer.parseInt(jsonArray.getString(4)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        updateCameraTarget();
                        updateBikesAndHud();
                        dlgAlertDialog.hide();
                        showIntros = true;
                        showIntros();
                    }
                    break;
                case GameServicesController.MESSAGE_TYPE_READY:
                    // Hides the waiting dialog; begin still checks both ready flags.
                    dlgAlertDialog.hide();
                    begin();
                    break;
                case GameServicesController.MESSAGE_TYPE_FRIEND_REQUEST:
                    // Treats the first cell of the conclusion table as the add-friend button; it
                    // is shown as checked and loses its listeners, so clicks on it no longer do
                    // anything.
                    Button btnAddFriend = (Button) tblConclusion.getCells().get(0).getActor();
                    btnAddFriend.setChecked(true);
                    btnAddFriend.clearListeners();
                    break;
            }
        } catch (Exception e) {
        }
    }
}

package com.lanlaria.dirtbikeshowdown.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.chartboost.ChartboostCallback;
import com.lanlaria.dirtbikeshowdown.chartboost.ChartboostController;
import com.lanlaria.dirtbikeshowdown.gameservices.GamePlayer;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesController;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesUtils;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesDataCallback;
import com.lanlaria.dirtbikeshowdown.ui.AnimatedImage;
import com.lanlaria.dirtbikeshowdown.ui.Clock;
import com.lanlaria.dirtbikeshowdown.ui.NotificationManager;
import com.lanlaria.dirtbikeshowdown.ui.SoundButton;
import com.lanlaria.dirtbikeshowdown.utils.PrefencesKeys;
import com.lanlaria.dirtbikeshowdown.utils.PreferencesController;

public class RewardsScreen extends BaseScreen {

    // How much time (in seconds) before the rewards can be clicked again
    private static final int REWARD_EARN_COOLDOWN = 300, REWARD_DAILY_COOLDOWN = 3600;

    // Images
    private Image imgTitle;
    private AnimatedImage imgCoin;

    // Buttons
    private SoundButton btnFacebook, btnTwitter, btnEarn, btnDaily, btnReturn;
    private Button btnEmptyEarn, btnEmptyDaily;

    // Clocks
    private Clock clkEarn, clkDaily;

    // Labels
    private Label lblEarnMessage, lblDailyMessage, lblSocialMediaMessage;

    // Cells
    private Cell<Actor> celEarn, celDaily;

    public RewardsScreen(DirtBikeShowdown dirtBikeShowdownGame) {
        super(dirtBikeShowdownGame);
    }

    @Override
    public void show() {
        super.show();

        if(getBuildUi()) {
            buildUi();
        }
        showUi();
    }

    @Override
    public void resume() {
        updateLabels();
    }

    private void buildUi() {
        setBuildUi(false);

        buildImages();
        buildButtons();
        buildLabels();
    }

    private void buildImages() {
        imgTitle = new Image(getGameSkin(), "title_rewards");

        // Get the animation from the assets
        imgCoin = new AnimatedImage(DirtBikeShowdown.getAssets().getUiAssets().getCoinAnimation());
    }

    private void buildButtons() {
        // Facebook
        btnFacebook = new SoundButton(getGameSkin(), GameServicesController.getPlayer().isFacebookLiked() ? "facebook_like" : "facebook_like_alert", getMenuSound());
        btnFacebook.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://social.example/studio");
                if(!GameServicesController.getPlayer().isFacebookLiked()) {
                    GameServicesController.loadGameData(new GameServicesDataCallback() {
                        @Override
                        public void onSuccess(byte[] data) {

                            // Get the temporary player from the byte array of data
                            GamePlayer tempPlayer = GameServicesUtils.parsePlayerFromBytes(data);

                            // Reward the player and mark Facebook as liked
                            tempPlayer.addCoins(100);
                            tempPlayer.setFacebookLiked(true);

                            // Reward the current player and mark Facebook as liked
                            GameServicesController.getPlayer().addCoins(100);
                            GameServicesController.getPlayer().setFacebookLiked(true);

                            // Save the game data
                            GameServicesController.saveGameData(GameServicesUtils.writePlayerToBytes(tempPlayer), null);

                            // Add coins for local preferences
                            PreferencesController.addCoins(100);

                            // Show the notifiaction
                            showNotification(imgCoin, lblSocialMediaMessage);

                            // Update the button style image
                            btnFacebook.setStyle(getGameSkin().get("facebook_like", Button.ButtonStyle.class));
                        }

                        @Override
                        public void onError(int errorCode) {
                        }
                    });
                }
            }
        });

        // Twitter
        btnTwitter = new SoundButton(getGameSkin(), GameServicesController.getPlayer().isTwitterFollowed() ? "twitter" : "twitter_alert", getMenuSound());
        btnTwitter.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://microblog.example/studio");
                if(!GameServicesController.getPlayer().isTwitterFollowed()) {
                    GameServicesController.loadGameData(new GameServicesDataCallback() {
                        @Override
                        public void onSuccess(byte[] data) {

                            // Get the temporary player from the byte array of data
                            GamePlayer tempPlayer = GameServicesUtils.parsePlayerFromBytes(data);

                            // Reward the player and mark Twitter as followed
                            tempPlayer.addCoins(100);
                            tempPlayer.setTwitterFollowed(true);

                            // Reward the current player and mark Twitter as followed
                            GameServicesController.getPlayer().addCoins(100);
                            GameServicesController.getPlayer().setTwitterFollowed(true);

                            // Save the game data
                            GameServicesController.saveGameData(GameServicesUtils.writePlayerToBytes(tempPlayer), null);

                            // Add coins for local preferences
                            PreferencesController.addCoins(100);

                            // Show the notifiaction
                            showNotification(imgCoin, lblSocialMediaMessage);

                            // Update the button style image
                            btnTwitter.setStyle(getGameSkin().get("twitter", Button.ButtonStyle.class));
                        }

                        @Override
                        public void onError(int errorCode) {
                        }
                    });
                }
            }
        });

        // Earn
        btnEarn = new SoundButton(getGameSkin(), "earn_coins", getMenuSound());
        btnEarn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Disable the button so the player can't press it again momentarily
                btnEarn.setTouchable(Touchable.disabled);

                // Check the time to see if it expired. On success, show the video and reward the
                // player once it has finished. On error, just enable the button again.
                GameServicesController.loadGameData(new GameServicesDataCallback() {
                    @Override
                    public void onSuccess(byte[] data) {

                        // Get the temporary player from the byte array of data
                        GamePlayer tempPlayer = GameServicesUtils.parsePlayerFromBytes(data);

                        // If the current time is past the time the reward becomes available, give the reward
                        if(System.currentTimeMillis() >= tempPlayer.getEarnRewardAvailableTime()) {

                            // Pause the music if it is playing music
                            if (PreferencesController.readSetting(PrefencesKeys.MUSIC, true)) {
                                getGame().getGameController().pauseMusic();
                            }
                            ChartboostController.getInstance().getListener().showVideo(new ChartboostCallback() {
                                @Override
                                public void onVideoFinished(int coins) {

                                    // Play the music if it is turned on.
                                    if(PreferencesController.readSetting(PrefencesKeys.MUSIC, true)) {
                                        getGame().getGameController().playMusic();
                                    }

                                    // Add the coins to the temporary player
                                    tempPlayer.addCoins(coins);

                                    // Reset the time available
                                    tempPlayer.setEarnRewardAvailableTime(System.currentTimeMillis() + REWARD_EARN_COOLDOWN * 1000);

                                    // Add the coins to the current player
                                    GameServicesController.getPlayer().addCoins(coins);
                                    GameServicesController.getPlayer().setEarnRewardAvailableTime(System.currentTimeMillis() + REWARD_EARN_COOLDOWN * 1000);

                                    // Save the game data
                                    GameServicesController.saveGameData(GameServicesUtils.writePlayerToBytes(tempPlayer), null);

                                    // Add the coins locally
                                    PreferencesController.addCoins(coins);

                                    // Reset the clock
                                    clkEarn.setStartingTime(REWARD_EARN_COOLDOWN);

                                    // Update the labels
                                    updateLabels();

                                    // Show the notification
                                    showNotification(imgCoin, lblEarnMessage);
                                }
                            });
                        }
                        btnEarn.setTouchable(Touchable.enabled);

                        // Go ahead and update the labels to see if they change
                        updateLabels();
                    }

                    @Override
                    public void onError(int errorCode) {
                        btnEarn.setTouchable(Touchable.enabled);
                    }
                });
            }
        });
        btnEmptyEarn = new Button(getGameSkin(), "empty_blue");
        btnEmptyEarn.clearListeners();

        // Empty Daily
        btnEmptyDaily = new Button(getGameSkin(), "empty_blue");
        btnEmptyDaily.clearListeners();

        // Daily
        btnDaily = new SoundButton(getGameSkin(), "daily_coins", getMenuSound());
        btnDaily.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Disable the button so the player can't press it again momentarily
                btnDaily.setTouchable(Touchable.disabled);

                // Check the time to see if it expired. On success, lock the reward so the player
                // cannot press it again and reward the player. On error, just enable the button again.
                GameServicesController.loadGameData(new GameServicesDataCallback() {
                    @Override
                    public void onSuccess(byte[] data) {

                        // Get the temporary player from the byte array of data
                        GamePlayer tempPlayer = GameServicesUtils.parsePlayerFromBytes(data);

                        // If the current time is past the time the reward becomes available, give the reward
                        if(System.currentTimeMillis() >= tempPlayer.getDailyRewardAvailableTime()) {

                            // Add the coins to the temporary player
                            tempPlayer.addCoins(50);

                            // Reset the time available
                            tempPlayer.setDailyRewardAvailableTime(System.currentTimeMillis() + REWARD_DAILY_COOLDOWN * 1000);

                            // Add the coins to the current player
                            GameServicesController.getPlayer().addCoins(50);
                            GameServicesController.getPlayer().setDailyRewardAvailableTime(System.currentTimeMillis() + REWARD_DAILY_COOLDOWN * 1000);

                            // Save the game data
                            GameServicesController.saveGameData(GameServicesUtils.writePlayerToBytes(tempPlayer), null);

                            // Add the coins locally
                            PreferencesController.addCoins(50);

                            // Reset the clock
                            clkDaily.setStartingTime(REWARD_DAILY_COOLDOWN);

                            // Update the labels
                            updateLabels();

                            // Show the notification
                            showNotification(imgCoin, lblDailyMessage);
                        }
                        btnDaily.setTouchable(Touchable.enabled);

                        // Go ahead and update the labels to see if they change
                        updateLabels();
                    }

                    @Override
                    public void onError(int errorCode) {
                        btnDaily.setTouchable(Touchable.enabled);
                    }
                });
            }
        });

        // Return
        btnReturn = new SoundButton(getGameSkin(), "return", getMenuSound());
        btnReturn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                getGame().setScreen(DirtBikeShowdown.GameScreens.MULTIPLAYER, false);
            }
        });
    }

    @Override
    protected void onBackKeyPressed() {
        btnReturn.toggle();
    }

    private void buildLabels() {

        // Message - Earn Coins (ONLY for when coins are earned)
        lblEarnMessage = new Label("You have earned 15 coins!", DirtBikeShowdown.getAssets().getDirtBikeShowdownSkin(), "small");
        lblEarnMessage.setColor(Color.BLACK);

        // Message - Daily Coins (ONLY for when coins are earned)
        lblDailyMessage = new Label("You have earned 50 coins!", DirtBikeShowdown.getAssets().getDirtBikeShowdownSkin(), "small");
        lblDailyMessage.setColor(Color.BLACK);

        // Message - Social Media Coins (ONLY for when coins are earned)
        lblSocialMediaMessage = new Label("You have earned 100 coins!", DirtBikeShowdown.getAssets().getDirtBikeShowdownSkin(), "small");
        lblSocialMediaMessage.setColor(Color.BLACK);

        // Clock Earn Coins
        clkEarn = new Clock(0, getGameSkin(), "big");
        clkEarn.setAlignment(Align.center);
        clkEarn.setOnCountdownOverListener(new Clock.OnCountdownOverListener() {
            @Override
            public void onCountdownOver() {
                celEarn.setActor(btnEarn);
            }
        });

        // Clock Daily Coins
        clkDaily = new Clock(0, getGameSkin(), "big");
        clkDaily.setAlignment(Align.center);
        clkDaily.setOnCountdownOverListener(new Clock.OnCountdownOverListener() {
            @Override
            public void onCountdownOver() {
                celDaily.setActor(btnDaily);
            }
        });

        // Add the clocks to their respective empty buttons
        btnEmptyEarn.add(clkEarn);
        btnEmptyDaily.add(clkDaily);
    }

    private void updateLabels() {
        int earnRewardSecondsRemaining = (int) ((GameServicesController.getPlayer().getEarnRewardAvailableTime() - System.currentTimeMillis()) / 1000);
        int dailyRewardSecondsRemaining = (int) ((GameServicesController.getPlayer().getDailyRewardAvailableTime() - System.currentTimeMillis()) / 1000);

        clkEarn.setStartingTime(earnRewardSecondsRemaining);
        clkEarn.reset();
        clkEarn.start();

        clkDaily.setStartingTime(dailyRewardSecondsRemaining);
        clkDaily.reset();
        clkDaily.start();

        updateCells();
    }

    private void updateCells() {
        celEarn.setActor(clkEarn.getRemainingSeconds() < 1 ? btnEarn : btnEmptyEarn);
        celDaily.setActor(clkDaily.getRemainingSeconds() < 1 ? btnDaily : btnEmptyDaily);
    }

    private void showUi() {
        addActorToRootTable(imgTitle).size(400f, 47.846893f).expandX().colspan(2).padBottom(50f).row();

        addButton(btnFacebook).expandX().padBottom(20f);
        addButton(btnTwitter).expandX().padBottom(20f).row();

        celEarn = addButton(btnEarn);
        celDaily = addButton(btnDaily);
        celDaily.row();

        updateLabels();

        addActorToRootTable(btnReturn).size(120f, 102.56411f).left().padLeft(93f).padTop(10f);
    }

    private Cell<Actor> addButton(Button button) {
        final float BUTTON_WIDTH = 260f, BUTTON_HEIGHT = 93.525185f;
        return addActorToRootTable(button).size(BUTTON_WIDTH, BUTTON_HEIGHT);
    }

    private void showNotification(Image badge, Label message) {
        NotificationManager.Notification notification = NotificationManager.Notification.buildNotification();
        notification.setBadge(badge);
        notification.setMessage(message);

        getGame().getNotificationManager().queueNotification(notification);
    }

    public boolean hasRewardAvailable() {
        GamePlayer player = GameServicesController.getPlayer();
        return  !player.isFacebookLiked() ||
                !player.isTwitterFollowed() ||
                System.currentTimeMillis() >= player.getEarnRewardAvailableTime() ||
                System.currentTimeMillis() >= player.getDailyRewardAvailableTime();
    }
}

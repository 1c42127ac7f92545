/*
 * Runs the game as a libGDX Game that owns one shared Stage and a fixed array of screens looked up
 * by the GameScreens enum. create() builds the stage, fills the screen array, shows the splash
 * screen, then sets up notifications and purchases. Each frame, the active screen renders first
 * and the stage acts and draws on top of it. A PurchaseResolver must be passed to
 * setPurchaseResolver before create() runs for the purchase system to be initialized.
 */
package com.lanlaria.dirtbikeshowdown;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.lanlaria.dirtbikeshowdown.gamemodes.MenuMode;
import com.lanlaria.dirtbikeshowdown.pay.PurchaseListener;
import com.lanlaria.dirtbikeshowdown.pay.PurchaseResolver;
import com.lanlaria.dirtbikeshowdown.screens.BaseScreen;
import com.lanlaria.dirtbikeshowdown.screens.CreditsScreen;
import com.lanlaria.dirtbikeshowdown.screens.FriendsScreen;
import com.lanlaria.dirtbikeshowdown.screens.GarageScreen;
import com.lanlaria.dirtbikeshowdown.screens.IAPScreen;
import com.lanlaria.dirtbikeshowdown.screens.LevelScreen;
import com.lanlaria.dirtbikeshowdown.screens.LoadingScreen;
import com.lanlaria.dirtbikeshowdown.screens.MainMenuScreen;
import com.lanlaria.dirtbikeshowdown.screens.MultiplayerScreen;
import com.lanlaria.dirtbikeshowdown.screens.OptionsScreen;
import com.lanlaria.dirtbikeshowdown.screens.RewardsScreen;
import com.lanlaria.dirtbikeshowdown.screens.SplashScreen;
import com.lanlaria.dirtbikeshowdown.screens.StoreScreen;
import com.lanlaria.dirtbikeshowdown.ui.NotificationManager;
import com.lanlaria.dirtbikeshowdown.utils.GameAssets;

public class DirtBikeShowdown extends Game {

	public static final int RESULT_NO = 0;
	public static final int RESULT_YES = 1;

	private Stage stage;

	/**
	 * Static, so getAssets() returns null until create() has run.
	 */
	private static GameAssets assets;
	/**
	 * Sized to every GameScreens value, but only the entries set in createScreens hold a screen.
	 */
	private BaseScreen[] screens;

	private MenuMode gameController;
	private NotificationManager notificationManager;

	private PurchaseResolver purchaseResolver;
	private PurchaseListener purchaseListener;

	private String platformBuildNumber;
	private String platformVersionNumber;
	private String secretBuildNumber;
	private String secretVersionNumber;
	private String gameStoreUrl;

	public enum GameScreens {
		LOADING, SPLASH_SCREEN, MAIN_MENU,
		OPTIONS, CREDITS, STORE, GARAGE,
		IAP,
		USER_AUTH,
		LOGIN,
		CHANGE_PASSWORD,
		RESET_PASSWORD,
		SIGN_UP,
		LEADERBOARDS,
		ACHIEVEMENTS,
		MULTIPLAYER,
		FRIENDS,
		REWARDS,
		LEVEL;

		/**
		 * Each constructor call stores the current count and then increments it, so index follows
		 * declaration order: LOADING is 0, SPLASH_SCREEN is 1, LEVEL is 18. The count = 0
		 * initializer runs after all constants are built, which leaves the stored indexes
		 * unchanged.
		 */
		private static int count = 0;
		private int index;

		private GameScreens() {
			updateCount();
		}

		private void updateCount() {
			this.index = count;
			count++;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * Returns 19, one more than the highest index, so it can size an array addressed by
		 * getIndex().
		 */
		public static int getSize() {
			return GameScreens.values().length;
		}
	}
	
	@Override
	public void create () {
		assets = new GameAssets();

		// new stage
		stage = new Stage(new ExtendViewport(500, 500));

		// set the total number of screens
		screens = new BaseScreen[GameScreens.getSize()];

		// set input handler
		Gdx.input.setInputProcessor(stage);
		// Catching the back key stops Android's back button from closing the app, so screens can
		// handle it.
		Gdx.input.setCatchBackKey(true);

		createScreens();
		// Called before the first setScreen, so the splash screen is shown after the shared screen
		// state has been reset.
		BaseScreen.reset();
		setScreen(GameScreens.SPLASH_SCREEN);

		notificationManager = new NotificationManager(stage);

		purchaseListener = new PurchaseListener();
		// With no resolver set, the purchase system is not initialized, and the listener receives
		// null.
		if (purchaseResolver != null) {
			purchaseResolver.initializePurchaseSystem();
		}
		purchaseListener.setResolver(purchaseResolver);
	}

	private void createScreens() {
		screens[GameScreens.LOADING.getIndex()]         = new LoadingScreen(this);
		screens[GameScreens.SPLASH_SCREEN.getIndex()]   = new SplashScreen(this);
		screens[GameScreens.MAIN_MENU.getIndex()]       = new MainMenuScreen(this);
		screens[GameScreens.OPTIONS.getIndex()]         = new OptionsScreen(this);
		screens[GameScreens.CREDITS.getIndex()]         = new CreditsScreen(this);
		screens[GameScreens.STORE.getIndex()]           = new StoreScreen(this);
		screens[GameScreens.GARAGE.getIndex()]          = new GarageScreen(this);
		screens[GameScreens.IAP.getIndex()]             = new IAPScreen(this);
		screens[GameScreens.MULTIPLAYER.getIndex()]     = new MultiplayerScreen(this);
		screens[GameScreens.FRIENDS.getIndex()]         = new FriendsScreen(this);
		screens[GameScreens.REWARDS.getIndex()]         = new RewardsScreen(this);
		screens[GameScreens.LEVEL.getIndex()]           = new LevelScreen(this);
	}

	@Override
	public void render () {
		// The active screen draws first, then the shared stage draws over it.
		super.render();
		stage.act();
		stage.draw();
	}
	
	@Override
	public void resize(int width, int height) {
		// Builds the stage here if resize runs before create() has made one.
		if (stage == null) {
			stage = new Stage(new ExtendViewport(500, 500));
		}
		// Passing true re-centres the camera, so the 500 by 500 minimum area stays in the middle.
		stage.getViewport().update(width, height, true);
		super.resize(width, height);
	}

	@Override
	public void dispose() {
		// Game.dispose hides the current screen before the stage and the shared assets are
		// released.
		super.dispose();
		stage.clear();
		stage.dispose();
		getAssets().dispose();
	}

	public BaseScreen setScreen(GameScreens screen) {
		return setScreen(screen, true);
	}

	public BaseScreen setScreen(GameScreens screen, boolean showFadeIn) {
		BaseScreen nextScreen = screens[screen.getIndex()];
		// The fade flag is set before Game.setScreen calls show on the screen, so show already
		// sees the new value.
		nextScreen.setShowFade(showFadeIn);
		setScreen(nextScreen);
		return nextScreen;
	}

	public BaseScreen getScreen(GameScreens screen) {
		// Reads the index field directly, which gives the same slot as getIndex().
		return screens[screen.index];
	}

	@Override
	public BaseScreen getScreen() {
		// Casts the current Screen, so it only works while the active screen is a BaseScreen.
		return (BaseScreen) screen;
	}

	public static GameAssets getAssets() {
		return assets;
	}

	public Stage getStage() { return stage; }

	public void startGameController() {
		// Created once, on the first call. Later calls keep the same controller, which is bound to
		// the LEVEL screen.
		if (gameController == null) {
			gameController = new MenuMode((LevelScreen)screens[GameScreens.LEVEL.getIndex()]);
		}
	}

	public MenuMode getGameController() { return gameController; }

	public NotificationManager getNotificationManager() {
		return notificationManager;
	}

	public void setPurchaseResolver(PurchaseResolver purchaseResolver) {
		this.purchaseResolver = purchaseResolver;
	}

	public PurchaseListener getPurchaseListener() {
		return purchaseListener;
	}


	/**
	 * These build, version and store strings are stored as given and stay null until their setters
	 * are called.
	 */
	public String getPlatformBuildNumber() {
		return platformBuildNumber;
	}

	public void setPlatformBuildNumber(String platformBuildNumber) {
		this.platformBuildNumber = platformBuildNumber;
	}

	public String getPlatformVersionNumber() {
		return platformVersionNumber;
	}

	public void setPlatformVersionNumber(String platformVersionNumber) {
		this.platformVersionNumber = platformVersionNumber;
	}

	public String getSecretBuildNumber() {
		return secretBuildNumber;
	}

	public void setSecretBuildNumber(String secretBuildNumber) {
		this.secretBuildNumber = secretBuildNumber;
	}

	public String getSecretVersionNumber() {
		return secretVersionNumber;
	}

	public void setSecretVersionNumber(String secretVersionNumber) {
		this.secretVersionNumber = secretVersionNumber;
	}

	public String getGameStoreUrl() {
		return gameStoreUrl;
	}

	public void setGameStoreUrl(String gameStoreUrl) {
		this.gameStoreUrl = gameStoreUrl;
	}
}

package com.lanlaria.dirtbikeshowdown.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.gamemodes.BaseMode;
import com.lanlaria.dirtbikeshowdown.gamemodes.DevMode;
import com.lanlaria.dirtbikeshowdown.gamemodes.FriendsMode;
import com.lanlaria.dirtbikeshowdown.gamemodes.OfflineMode;
import com.lanlaria.dirtbikeshowdown.gamemodes.OnlineMode;
import com.lanlaria.dirtbikeshowdown.ui.NotificationManager;
import com.lanlaria.dirtbikeshowdown.utils.CustomSound;

/**
 * Screen that runs a level. The level itself is driven by a {@link BaseMode}
 * chosen in {@link #startLevel(GameModes)}; this screen forwards updates,
 * rendering, audio and input to it and hosts its UI in a stack.
 */
public class LevelScreen extends BaseScreen {

	public static enum GameModes {
		DEV_MODE, OFFLINE_MODE, ONLINE_MODE, FRIENDS_MODE
	}

	private BaseMode modeController;
	private Cell<Stack> celUi;
	private Stack stkUi;
	private Table tblRoot;
	private int localPlayerNumber;
	private int width;
	private int height;

	/**
	 * Constructor for LevelScreen that passes game instance to our parent class
	 * BaseScreen.
	 * 
	 * @param dirtBikeShowdownGame
	 *            - our game instance which should be the only one used
	 */
	public LevelScreen(DirtBikeShowdown dirtBikeShowdownGame) {
		super(dirtBikeShowdownGame);
	}

	/**
	 * Pass DEV_MODE, OFFLINE_MODE, ONLINE_MODE or FRIENDS_MODE; anything else leaves the previous
	 * controller in place. FRIENDS_MODE and ONLINE_MODE use localPlayerNumber, so
	 * setLocalPlayerNumber must be called first.
	 */
	public void startLevel(GameModes mode) {
		switch (mode) {
		case DEV_MODE:
			modeController = new DevMode(this);
			break;
		case FRIENDS_MODE:
			modeController = new FriendsMode(this, localPlayerNumber);
			break;
		case OFFLINE_MODE:
			modeController = new OfflineMode(this);
			break;
		case ONLINE_MODE:
			modeController = new OnlineMode(this, localPlayerNumber);
			break;
		default:
			break;
		}
		// Hands the new controller the size that resize() stored while no controller existed.
		resize(width, height);
	}

	@Override
	public void show() {
		super.show();

		if (getBuildUi()) {
			buildUi();
		}

		showUi();

		// Turned off for the level and turned back on in hide().
		setRenderController(false);
		getGame().getGameController().stopMusic();
	}

	/**
	 * Builds the root table holding a single stack cell, which is set to fill
	 * the parent and receives the level's UI actors.
	 */
	private void buildUi() {
		setBuildUi(false);
		tblRoot = new Table();
		stkUi = new Stack();
		stkUi.setFillParent(true);
		celUi = tblRoot.add(stkUi);
	}

	/**
	 * Clears the level's UI actors and adds the root table to the stage.
	 */
	private void showUi() {
		// Removes actors left over from a previous level.
		stkUi.clear();
		addActorToRootTable(tblRoot);
	}

	@Override
	public void hide() {
		// hide, pause, resume, render and the back key use modeController without a null check, so
		// startLevel must run before any of them.
		modeController.stopAudio();
		setRenderController(true);
		getGame().getGameController().playMusic();
	}

	@Override
	public void pause() {
		modeController.pauseAudio();
	}

	@Override
	public void resume() {
		modeController.resumeAudio();
	}

	@Override
	public void render(float deltaTime) {
		super.render(deltaTime, 0.9f, 0.9f, 0.9f, 1);
		modeController.update(deltaTime);
		modeController.render();
	}

	@Override
	public void resize(int width, int height) {
		// Before a mode exists, the size is only stored for startLevel. After that it goes
		// straight to the controller and is no longer stored.
		if (modeController != null) {
			modeController.resize(width, height);
		} else {
			this.width = width;
			this.height = height;
		}
		// The UI cell always follows the stage size, whatever the mode state.
		celUi.size(getGame().getStage().getWidth(), getGame().getStage().getHeight());
	}

	@Override
	protected void onBackKeyPressed() {
		modeController.backKeyPressed();
	}

	public void setLocalPlayerNumber(int localPlayernumber) {
		this.localPlayerNumber = localPlayernumber;
	}

	public void addActor(Actor actor) {
		stkUi.addActor(actor);
	}

	@Override
	public void clear() {
		// Make sure that the widgets used in this class are cleared.
		stkUi.clear();
	}

	public void setScreen(DirtBikeShowdown.GameScreens screen) {
		getGame().setScreen(screen, true);
	}

	public NotificationManager getNotificationManager() {
		return getGame().getNotificationManager();
	}

	@Override
	public void setTouchable(Touchable touchable) {
		super.setTouchable(touchable);
	}

	/**
	 * Messages that arrive before startLevel are dropped.
	 */
	public void onMessageReceived(byte[] data) {
		if (modeController != null) {
			modeController.onMessageReceived(data);
		}
	}

	@Override
	public CustomSound getMenuSound() {
		return DirtBikeShowdown.getAssets().getAudioAssets().getMenuCustomSound();
	}
}

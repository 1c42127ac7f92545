/*
 * Turns a level screen into a menu preview of the player's bike. The constructor stops the level
 * renderer, hides the crowd, offsets the camera and tints bike1, and init makes bike1 the player's
 * bike and the camera target. Each rider, colour and flag update changes bike1 and then calls
 * applyShading again, so the preview keeps the same tint. The music methods play, stop or pause
 * the menu track.
 */
package com.lanlaria.dirtbikeshowdown.gamemodes;

import com.badlogic.gdx.graphics.Color;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.bike.Flag;
import com.lanlaria.dirtbikeshowdown.rider.Rider;
import com.lanlaria.dirtbikeshowdown.screens.LevelScreen;
import com.lanlaria.dirtbikeshowdown.utils.PrefencesKeys;
import com.lanlaria.dirtbikeshowdown.utils.PreferencesController;

public class MenuMode extends BaseMode {

	public MenuMode(LevelScreen screen) {
		super(screen);

		debugWorld = false; // Always disabled for this mode and not toggle-able
		level.getRenderer().stop();
		level.getRenderer().setShowCrowd(false);

		// Offset the camera to show the bike directly
		camera.setOffset(8f, 3f);
		applyShading();
	}

	@Override
	protected void init () {
		super.init();

		// Focus camera on the player's bike
		playerBike = bike1;
		camera.setTarget(playerBike, true);
	}

	public void playMusic() {
		// The track starts only if the MUSIC setting is enabled, and true is passed as the default
		// when it is read.
		if (PreferencesController.readSetting(PrefencesKeys.MUSIC, true)) {
			DirtBikeShowdown.getAssets().getAudioAssets().getMenuMusic().play();
		}
	}

	public void stopMusic() {
		DirtBikeShowdown.getAssets().getAudioAssets().getMenuMusic().stop();
	}

	public void pauseMusic() {
		DirtBikeShowdown.getAssets().getAudioAssets().getMenuMusic().pause();
	}

	public void updateRider(Rider.Riders rider) {
		bike1.setRider(rider);
		applyShading();
	}

	public void updateBike(Color color) {
		bike1.setBikeColor(color);
		applyShading();
	}

	public void updateBike(float r, float g, float b, float a) {
		bike1.setBikeColor(r, g, b, a);
		applyShading();
	}

	public void updateFlag(Flag.Flags flag) {
		bike1.setFlag(flag);
		applyShading();
	}

	/**
	 * Called from the constructor and from every update method after the change is applied.
	 */
	private void applyShading() {
		// Tint the bike and rider uniformly
		bike1.offsetColor(0.4f, 0.4f, 0.4f, 1f);
	}

	@Override
	protected void buildControls() {
		// This mode shows no controls
	}
}

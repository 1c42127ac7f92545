package com.lanlaria.dirtbikeshowdown.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.utils.GameAssets;

/**
 * Screen shown while the game assets are loading.
 */
public class LoadingScreen extends BaseScreen {

	private Label lblLoading;
	private GameAssets assets;
	private boolean showingFadeEffect;

	public LoadingScreen(DirtBikeShowdown game) {
		super(game);
	}

	@Override
	public void show() {
		super.show();
		assets = DirtBikeShowdown.getAssets();
		assets.load();
		if (getBuildUi()) {
			buildLabel();
		}
		showLabel();
	}

	private void buildLabel() {
		setBuildUi(false);
		lblLoading = new Label("Loading", DirtBikeShowdown.getAssets().getDirtBikeShowdownSkin());
	}

	private void showLabel() {

		if (getShowFade()) {
			showFadeIn(new Runnable() {

				@Override
				public void run() {
					showingFadeEffect = false;
				}
			});
		}

		showingFadeEffect = getShowFade();
		setRenderController(false);
		addActorToRootTable(lblLoading).pad(20.0f).expand().bottom().right();
	}

	/**
	 * Polls the asset loading started in {@link #show()} and moves on to the
	 * main menu once it is done.
	 */
	@Override
	public void render(float deltaTime) {

		super.render(deltaTime);

		// When the loading is done and no fade effect is running, set to main
		// menu screen
		if (!showingFadeEffect && assets.update()) {
			assets.finishLoading();
			showingFadeEffect = true;
			showFadeOut(new Runnable() {

				@Override
				public void run() {
					showingFadeEffect = false;
					getGame().setScreen(DirtBikeShowdown.GameScreens.MAIN_MENU);
				}
			});
		}
	}

	@Override
	public void onInvitationAccepted() {
	}
}

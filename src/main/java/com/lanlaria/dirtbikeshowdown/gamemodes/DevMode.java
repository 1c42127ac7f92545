package com.lanlaria.dirtbikeshowdown.gamemodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.screens.LevelScreen;
import com.lanlaria.dirtbikeshowdown.utils.DevelopmentOptions;

/**
 * Allows the game to toggle certain debug options
 */
public class DevMode extends BaseMode {
	// This preference is specific to development mode, and should only be read/written to from here
	private final Preferences DEV_PREFS = Gdx.app.getPreferences("DevelopmentOptions.xml");

	public DevMode (LevelScreen screen) {
		super(screen);
		// Development mode will throw up a few debug options for testing/tuning purposes
		buildSettings();
	}

	private void buildSettings() {
		Skin skin = DirtBikeShowdown.getAssets().getLibgdxSkin(); // Basic skin for debug system elements

		/* -- Displays a Window containing a series of Actor's in the upper-left corner -- */
		Table container = new Table();
		container.setFillParent(true);
		Window optsWin = new Window("Development Options", skin);
		container.add(optsWin).expand().top().left();

		/* -- Select the preset move for bike 2 (or random) -- */
		final CheckBox presetMove0, presetMove1, presetMove2, presetMove3;

		Label presetMove = new Label("Preset Bike 2 Move", skin);
		optsWin.add(presetMove).padTop(10f).row();

		presetMove0 = new CheckBox(" Random", skin);
		presetMove1 = new CheckBox(" 1", skin);
		presetMove2 = new CheckBox(" 2", skin);
		presetMove3 = new CheckBox(" 3", skin);
		ClickListener presetMoveListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				int index;

				if (event.getListenerActor() == presetMove1) {
					index = 1;
				} else if (event.getListenerActor() == presetMove2) {
					index = 2;
				} else if (event.getListenerActor() == presetMove3) {
					index = 3;
				} else {
					index = 0;
				}

				DEV_PREFS.putInteger(DevelopmentOptions.PRESET_MOVE, index);
				DEV_PREFS.flush();
			}
		};
		presetMove0.addListener(presetMoveListener);
		presetMove1.addListener(presetMoveListener);
		presetMove2.addListener(presetMoveListener);
		presetMove3.addListener(presetMoveListener);
		ButtonGroup<CheckBox> presetMoves = new ButtonGroup<CheckBox>(
				presetMove0, presetMove1, presetMove2, presetMove3
		);

		// Read the current preset move option: 0=random, 1/2/3=respective, >3=random
		switch (DEV_PREFS.getInteger(DevelopmentOptions.PRESET_MOVE, 0)) {
		case 1:
			presetMove1.setChecked(true);
			break;
		case 2:
			presetMove2.setChecked(true);
			break;
		case 3:
			presetMove3.setChecked(true);
			break;
		default:
			presetMove0.setChecked(true);
			break;
		}

		Table presetMovesTable = new Table();
		presetMovesTable.add(presetMove0).padRight(20);
		presetMovesTable.add(presetMove1).padRight(20);
		presetMovesTable.add(presetMove2).padRight(20);
		presetMovesTable.add(presetMove3);
		optsWin.add(presetMovesTable).row();

		/* -- List the two currently selected moves for bike1, bike2 while driving -- */
		Label selectedMoves = new Label("Selected Moves", skin);
		optsWin.add(selectedMoves).padTop(10f).row();

		// Selected moves will be replaced with None when the level is initialized with buildControls()
		bike1SelectedMoveLabel = new Label("Bike 1: None", skin);
		optsWin.add(bike1SelectedMoveLabel).row();
		bike2SelectedMoveLabel = new Label("Bike 2: None", skin);
		optsWin.add(bike2SelectedMoveLabel).row();

		/* -- Toggles debug drawing of the world -- */
		// Seeds the checkbox with the previously saved value of Draw Debug
		final CheckBox drawDebug = new CheckBox(" Draw Debug", skin);
		drawDebug.setChecked(DEV_PREFS.getBoolean(DevelopmentOptions.DRAW_DEBUG, true));
		debugWorld = drawDebug.isChecked();
		drawDebug.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				DEV_PREFS.putBoolean(DevelopmentOptions.DRAW_DEBUG, drawDebug.isChecked());
				DEV_PREFS.flush();
				debugWorld = drawDebug.isChecked();
			}
		});
		optsWin.add(drawDebug).pad(10f).row();

		/* -- Toggles if the camera targets bike1 or bike2 -- */
		// Previous targeting of the camera saved so the last saved target is retained when game restarted
		// Unchecked == bike2 ; Checked == bike1
		Label switchTargetLabel = new Label("Camera Target:", skin);
		optsWin.add(switchTargetLabel).row();
		final TextButton switchTarget = new TextButton("", skin);
		switchTarget.setChecked(DEV_PREFS.getInteger(DevelopmentOptions.CAMERA_TARGET, 0) == 0);
		switchTarget.setText(switchTarget.isChecked() ? "Bike 1" : "Bike 2");
		camera.setTarget(switchTarget.isChecked() ? bike1 : bike2, true);
		playerBike = switchTarget.isChecked() ? bike1 : bike2;
		switchTarget.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				switchTarget.setText(switchTarget.isChecked() ? "Bike 1" : "Bike 2");
				DEV_PREFS.putInteger(DevelopmentOptions.CAMERA_TARGET, switchTarget.isChecked() ? 0 : 1);
				DEV_PREFS.flush();
				camera.setTarget(switchTarget.isChecked() ? bike1 : bike2, true);
				playerBike = switchTarget.isChecked() ? bike1 : bike2;
			}
		});
		optsWin.add(switchTarget).size(120f, 50f).pad(10f).row();

		/* -- Reset the level entirely if need be -- */
		TextButton reset = new TextButton("Reset Level", skin);
		reset.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				init();
				camera.setTarget(switchTarget.isChecked() ? bike1 : bike2, true);
				playerBike = switchTarget.isChecked() ? bike1 : bike2;
			}
		});
		optsWin.add(reset).size(120f, 50f).pad(10f);

		screen.addActor(container);
	}

	@Override
	protected void buildControls() {
		super.buildControls();

		// Mode-specific portions of the GUI needed for this particular mode and dev use
		if (bike1SelectedMoveLabel != null) {
			bike1SelectedMoveLabel.setText("Bike 1: None");
		}
		if (bike2SelectedMoveLabel != null) {
			bike2SelectedMoveLabel.setText("Bike 2: None");
		}
	}

	@Override
	protected void begin() {
		super.begin();

		// Use the preferred move set by user OR pick a random move set
		int selectedMove = DEV_PREFS.getInteger(DevelopmentOptions.PRESET_MOVE, 0);
		if (selectedMove == 0) {
			selectedMove = MathUtils.random(1, 3);
		}

		bike2Move = selectedMove; // For Development, Bike2 will do a preset or random selected move
		bike2SelectedMoveLabel.setText("Bike 2: " + bike2Move); // Development version updated to display the selected move
	}
}

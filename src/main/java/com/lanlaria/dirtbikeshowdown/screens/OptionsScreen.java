package com.lanlaria.dirtbikeshowdown.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.ui.SoundButton;
import com.lanlaria.dirtbikeshowdown.utils.PrefencesKeys;
import com.lanlaria.dirtbikeshowdown.utils.PreferencesController;

public class OptionsScreen extends WindowScreen {

    // Buttons
    private SoundButton btnMusic;
    private Button btnSound;
    private SoundButton btnCredits;
    private SoundButton btnConfirm;

    private DirtBikeShowdown.GameScreens nextScreen;

    public OptionsScreen(DirtBikeShowdown dirtBikeShowdownGame) {
        super(dirtBikeShowdownGame);
    }

    @Override
    public void show() {
        super.show();

        // Try to update the sound buttons here.
        try {

            // Update the sound buttons
            updateSoundButton(PreferencesController.readSetting(PrefencesKeys.SOUND, true));
        } catch(NullPointerException npe) {}

        // Build the UI
        if(getBuildUi()) {
            buildUi();
        }
        showWindow();
    }

    private void setWindowContentVisibility(boolean visibility) {
        btnMusic.setVisible(visibility);
        btnSound.setVisible(visibility);
        btnCredits.setVisible(visibility);
        btnConfirm.setVisible(visibility);
    }

    @Override
    protected void onOpenWindowAnimationDone() {
        setWindowBackground(getGameSkin().getDrawable("window_background_options"));
        setWindowContentVisibility(true);
    }

    @Override
    protected void onCloseWindowAnimationDone() {
        getGame().setScreen(nextScreen, false);
    }

    /**
     * <h3>buildUi</h3>
     * This will set the BuildUi to false and call the method to build the buttons
     */
    private void buildUi() {
        setBuildUi(false);
        buildButtons();
    }

    /**
     * <h3>buildButtons</h3>
     *
     * This method will create all buttons and set up the listeners for when the button is clicked.
     */
    private void buildButtons() {
        setBuildUi(false);

        // Music
        btnMusic = new SoundButton(getGameSkin(), "music_on", getMenuSound());
        updateMusicButton(PreferencesController.readSetting(PrefencesKeys.MUSIC, true));
        btnMusic.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                boolean isChecked = ((Button) event.getListenerActor()).isChecked();

                // Change the image depending on if the music is being turned on or off
                updateMusicButton(isChecked);

                // Save the preference
                PreferencesController.writeSetting(PrefencesKeys.MUSIC, isChecked);

                // If the music is just starting up again, call the playMusic method.
                // Otherwise, stop the music
                if(isChecked) {
                    getGame().getGameController().playMusic();
                } else {
                    getGame().getGameController().stopMusic();
                }
            }
        });

        // Sound
        btnSound = new Button(getGameSkin(), "sound_on");
        updateSoundButton(PreferencesController.readSetting(PrefencesKeys.SOUND, true));
        btnSound.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                boolean isChecked = ((Button) event.getListenerActor()).isChecked();

                // Change the image depending on if the sound is on or off
                updateSoundButton(isChecked);

                // If the sound is turned on, play the sound right away.
                if(isChecked) {
                    DirtBikeShowdown.getAssets().getAudioAssets().getMenuSelectSound().play();
                }

                // Save the preference
                PreferencesController.writeSetting(PrefencesKeys.SOUND, isChecked);
            }
        });

        // Credits
        btnCredits = new SoundButton(getGameSkin(), "credits", getMenuSound());
        btnCredits.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                nextScreen = DirtBikeShowdown.GameScreens.CREDITS;
                setWindowContentVisibility(false);
                showCloseWindowAnimation();
            }
        });

        // Confirm
        btnConfirm = new SoundButton(getGameSkin(), "ok_check", getMenuSound());
        btnConfirm.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                nextScreen = DirtBikeShowdown.GameScreens.MAIN_MENU;
                setWindowContentVisibility(false);
                showCloseWindowAnimation();
            }
        });
    }

    @Override
    protected void onBackKeyPressed() {
        btnConfirm.toggle();
    }

    private void updateMusicButton(boolean enabled) {
        String skinName = enabled ? "music_on" : "music_off";
        btnMusic.setStyle(getGameSkin().get(skinName, Button.ButtonStyle.class));
        btnMusic.setChecked(enabled);
    }

    private void updateSoundButton(boolean enabled) {
        String skinName = enabled ? "sound_on" : "sound_off";
        btnSound.setStyle(getGameSkin().get(skinName, Button.ButtonStyle.class));
        btnSound.setChecked(enabled);
    }

    private void showWindow() {
        // Set the window paddings
        setWindowTopPad(80f);
        setWindowBottomPad(40f);
        setWindowLeftPad(30f);
        setWindowRightPad(30f);

        // These will be used for the size of the buttons
        float audioButtonsSize = 120f, creditsButtonSize = 240f, okayButtonSize = 150f;
        float audioButtonsRatio = 1.17f, creditsButtonRatio = 556f / 200f, okayButtonRatio = 1.79f;

        // Add the audio buttons
        addActorToWindow(btnMusic).right().size(audioButtonsSize, audioButtonsSize / audioButtonsRatio);
        addActorToWindow(btnSound).left().size(audioButtonsSize, audioButtonsSize / audioButtonsRatio).row();

        // Add the credits button
        addActorToWindow(btnCredits).size(creditsButtonSize, creditsButtonSize / creditsButtonRatio).colspan(2).padTop(20f).padBottom(20f).row();

        // Add the confirm button
        addActorToWindow(btnConfirm).size(okayButtonSize, okayButtonSize / okayButtonRatio).colspan(2).padBottom(15f).padLeft(100f).padRight(100f);

        setWindowContentVisibility(false);
        showOpenWindowAnimation();
    }
}

/*
 * Plays a sound when the button changes state, honouring the stored sound setting, and relays the
 * sound's completion to one optional listener. The shared ChangeListener plays the current sound
 * and registers the button as that sound's done-listener. When sound is off, it reports completion
 * at once, so callers waiting for the sound still proceed.
 */
package com.lanlaria.dirtbikeshowdown.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.lanlaria.dirtbikeshowdown.utils.CustomSound;
import com.lanlaria.dirtbikeshowdown.utils.PrefencesKeys;
import com.lanlaria.dirtbikeshowdown.utils.PreferencesController;

public class SoundButton extends Button implements CustomSound.OnSoundDoneListener {
    private ChangeListener changeListener;
    private CustomSound sound;
    private CustomSound.OnSoundDoneListener onSoundDoneListener;

    public SoundButton(Skin skin, CustomSound sound) {
        super(skin);
        setSound(sound);
        initialize();
    }

    public SoundButton(Skin skin, String styleName, CustomSound sound) {
        super(skin, styleName);
        setSound(sound);
        initialize();
    }

    public SoundButton(Actor child, Skin skin, String styleName, CustomSound sound) {
        super(child, skin, styleName);
        setSound(sound);
        initialize();
    }

    public SoundButton(Actor child, ButtonStyle style, CustomSound sound) {
        super(child, style);
        setSound(sound);
        initialize();
    }

    public SoundButton(ButtonStyle style, CustomSound sound) {
        super(style);
        setSound(sound);
        initialize();
    }

    public void initialize() {
        // Built only once, so calling initialize again reuses the same listener instance instead
        // of creating another.
        if (changeListener == null) {
            changeListener = new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // The setting defaults to on when it has never been saved. The sound field is
                    // read at click time, so a later setSound changes what plays.
                    if (PreferencesController.readSetting(PrefencesKeys.SOUND, true)) {
                        sound.play();
                    } else {
                        onSoundDone();
                        return;
                    }

                    // Re-registers this button on every click after play, so completion of
                    // whichever sound is current reaches onSoundDone and is forwarded.
                    sound.setOnSoundDoneListener(SoundButton.this);
                }
            };
        }

        addListener(changeListener);
    }

    @Override
    public void onSoundDone() {
        if (onSoundDoneListener != null) {
            onSoundDoneListener.onSoundDone();
        }
    }

    public void setSound(CustomSound sound) {
        this.sound = sound;
    }

    public void setOnSoundDoneListener(CustomSound.OnSoundDoneListener onSoundDoneListener) {
        this.onSoundDoneListener = onSoundDoneListener;
    }

    public void setVolume(float volume) {
        sound.setVolume(volume);
    }
}

/*
 * Wraps a libGDX Sound with a caller-given length so the game learns when a playback ends. Each
 * new instance adds itself to the static list in CustomSoundUpdater, whose update must be called
 * every frame with the frame delta. That call moves the timer of each playing instance forward,
 * and when the timer reaches the length it stops the sound and calls the listener. Instances stay
 * in the list until dispose clears it.
 */
package com.lanlaria.dirtbikeshowdown.utils;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

public class CustomSound {
  private long id;
  private float timer;
  /**
   * Length in seconds set by the caller, not read from the sound.
   */
  private float duration;
  private boolean isPaused;
  private boolean isPlaying;
  private Sound sound;

  private OnSoundDoneListener onSoundDoneListener;

  public CustomSound(Sound sound, float duration) {
    this.sound = sound;
    this.duration = duration;
    CustomSoundUpdater.SOUNDS.add(this);
  }

  /**
   * The timer only advances while playing, so a paused sound keeps its elapsed time. With duration
   * 2 and a delta of 0.5, the fourth playing frame reaches 2, stops the sound and fires the
   * callback.
   */
  private void update(float deltaTime) {
    if (isPlaying) {
      timer += deltaTime;
      if (timer >= duration) {
        stop();

        if (onSoundDoneListener != null) {
          onSoundDoneListener.onSoundDone();
        }
      }
    }
  }

  /**
   * A paused sound resumes. Otherwise the sound restarts from the start: it first stops the
   * previous instance so one wrapper never has two playbacks, and the timer counts again from
   * zero.
   */
  public void play() {
    if (isPaused) {
      resume();
    } else {
      if (isPlaying) {
        sound.stop(this.id);
      }
      this.id = sound.play();
      this.isPlaying = true;
      this.timer = 0.0f;
    }
  }

  public void stop() {
    sound.stop(this.id);
    this.isPlaying = false;
    this.isPaused = false;
    this.timer = 0.0f;
  }

  public void resume() {
    if (isPaused) {
      sound.resume(this.id);
      isPlaying = true;
      isPaused = false;
    }
  }

  public void pause() {
    if (isPlaying) {
      sound.pause(this.id);
      this.isPlaying = false;
      this.isPaused = true;
    }
  }

  public boolean isPlaying() {
    return isPlaying;
  }

  public void setVolume(float volume) {
    sound.setVolume(this.id, volume);
  }

  public void setOnSoundDoneListener(OnSoundDoneListener onSoundDoneListener) {
    this.onSoundDoneListener = onSoundDoneListener;
  }

  public static class CustomSoundUpdater {
    private static Array<CustomSound> SOUNDS = new Array<>();

    public static void update(float deltaTime) {
      for (CustomSound customSound : SOUNDS) {
        customSound.update(deltaTime);
      }
    }

    public static void dispose() {
      SOUNDS.clear();
    }
  }

  public interface OnSoundDoneListener {
    void onSoundDone();
  }
}

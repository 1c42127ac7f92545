/*
 * Fades the volume of one sound instance in a straight line over a given time. All state is
 * static, so only one fade runs at a time and a new fade call replaces the current one. update
 * must be called every frame. When the fade ends, update applies the SoundFadeConfig in order: an
 * optional stop, then a final volume, then an optional callback.
 */
package com.lanlaria.dirtbikeshowdown.utils;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;

public class SoundFader {

  private static boolean isFading;
  private static float fadeStart;
  private static float fadeEnd;
  private static float fadeTimer;
  private static float duration;
  private static Sound sound;
  private static long soundId;
  private static SoundFadeConfig config;

  /**
   * A plain fade-out uses a config with stop set, so the sound is stopped when the fade ends.
   */
  public static void fadeOut(Sound _sound, long _soundId, float _soundVolume, float _duration) {
    SoundFadeConfig config = new SoundFadeConfig();
    config.stop = true;
    init(_sound, _soundId, _duration, _soundVolume, 0, config);
  }

  public static void fadeOut(Sound _sound, long _soundId, float _soundVolume, float _duration,
      SoundFadeConfig config) {
    init(_sound, _soundId, _duration, _soundVolume, 0, config);
  }

  /**
   * Fades from the given volume up to 1.
   */
  public static void fadeIn(Sound _sound, long _soundId, float _soundVolume, float _duration) {
    init(_sound, _soundId, _duration, _soundVolume, 1, null);
  }

  public static void fadeIn(Sound _sound, long _soundId, float _soundVolume, float _duration,
      SoundFadeConfig config) {
    init(_sound, _soundId, _duration, _soundVolume, 1, config);
  }

  private static void init(Sound _sound, long _soundId, float _duration, float _fadeStart,
      float _fadeEnd, SoundFadeConfig config) {
    sound = _sound;
    soundId = _soundId;
    duration = _duration;
    fadeStart = _fadeStart;
    fadeEnd = _fadeEnd;
    fadeTimer = 0;
    isFading = true;
    SoundFader.config = config == null ? new SoundFadeConfig() : config;
  }

  public static void update(float deltaTime) {
    if (isFading) {
      // Waits 0.1 s past the duration before finishing. Alpha is capped at 1, so during that
      // margin the volume stays at the end value.
      if (fadeTimer >= duration + 0.1f) {
        isFading = false;

        if (config.stop) {
          // Stop with no id stops every playing instance of this Sound, not only soundId.
          sound.stop();
        }
        // The volume is set to config.volume, 1 by default, even after a fade-out.
        sound.setVolume(soundId, config.volume);

        if (config.runnable != null) {
          config.runnable.run();
        }

      } else {
        // With start 0.8, end 0 and duration 2, a timer of 1 gives alpha 0.5 and a volume of 0.4.
        float alpha = Math.min(1, fadeTimer / duration);
        sound.setVolume(soundId, Interpolation.linear.apply(fadeStart, fadeEnd, alpha));
        fadeTimer += deltaTime;
      }
    }
  }

  public static class SoundFadeConfig {
    public boolean stop = false;
    public Runnable runnable;
    public float volume = 1;
  }
}

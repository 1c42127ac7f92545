/*
 * Reads and writes game settings in the one libGDX Preferences store named by
 * GameAssets.PREFS_SETTINGS. Overloads are chosen by value type: plain strings, string lists
 * stored as JSON array text, booleans and ints. Each write flushes at once, so the value is saved
 * without a separate save step.
 */
package com.lanlaria.dirtbikeshowdown.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import org.json.JSONArray;

public class PreferencesController {

  public static void writeSetting(String preferenceKey, String value) {
    Preferences prefs = Gdx.app.getPreferences(GameAssets.PREFS_SETTINGS);
    prefs.putString(preferenceKey, value);
    prefs.flush();
  }

  public static String readSetting(String preferenceKey, String defaultValue) {
    Preferences prefs = Gdx.app.getPreferences(GameAssets.PREFS_SETTINGS);
    return prefs.getString(preferenceKey, defaultValue);
  }

  /**
   * Under Java overload rules a single String argument picks the plain-string overload. Only two
   * or more values, or an explicit array, are stored as a JSON array. Exceptions are swallowed,
   * and then nothing is written.
   */
  public static void writeSetting(String preferenceKey, String... values) {
    try {
      Preferences prefs = Gdx.app.getPreferences(GameAssets.PREFS_SETTINGS);
      prefs.putString(preferenceKey, new JSONArray(values).toString());
      prefs.flush();
    } catch (Exception ignore) {
    }
  }

  /**
   * Returns the stored JSON text, not parsed values, so callers must parse it. A missing key
   * returns the defaults encoded the same way; an exception returns the empty starting value.
   */
  public static String readSetting(String preferenceKey, String... defaultValues) {
    String list = "";
    try {
      Preferences prefs = Gdx.app.getPreferences(GameAssets.PREFS_SETTINGS);
      list = prefs.getString(preferenceKey, new JSONArray(defaultValues).toString());
    } catch (Exception ignore) {
    }
    return list;
  }

  public static void writeSetting(String preferenceKey, boolean value) {
    Preferences prefs = Gdx.app.getPreferences(GameAssets.PREFS_SETTINGS);
    prefs.putBoolean(preferenceKey, value);
    prefs.flush();
  }

  public static boolean readSetting(String preferenceKey, boolean defaultValue) {
    Preferences prefs = Gdx.app.getPreferences(GameAssets.PREFS_SETTINGS);
    return prefs.getBoolean(preferenceKey, defaultValue);
  }

  public static void writeSetting(String preferenceKey, int value) {
    Preferences prefs = Gdx.app.getPreferences(GameAssets.PREFS_SETTINGS);
    prefs.putInteger(preferenceKey, value);
    prefs.flush();
  }

  public static int readSetting(String preferenceKey, int defaultValue) {
    Preferences prefs = Gdx.app.getPreferences(GameAssets.PREFS_SETTINGS);
    return prefs.getInteger(preferenceKey, defaultValue);
  }

  public static void clearSetting(String preferenceKey) {
    Preferences prefs = Gdx.app.getPreferences(GameAssets.PREFS_SETTINGS);
    prefs.remove(preferenceKey);
    prefs.flush();
  }

  /**
   * Reads, adds and writes back the coin total, which starts at 0 when nothing is stored. With 40
   * stored, addCoins(15) saves 55, and a negative value subtracts.
   */
  public static void addCoins(int value) {
    int coins = PreferencesController.readSetting(PrefencesKeys.COINS, 0);
    coins += value;
    PreferencesController.writeSetting(PrefencesKeys.COINS, coins);
  }
}

/*
 * String constants naming development switches: debug drawing, camera target and preset move.
 */
package com.lanlaria.dirtbikeshowdown.utils;

public class DevelopmentOptions {

  public static final String DRAW_DEBUG = "DrawDebug";
  public static final String CAMERA_TARGET = "CameraTarget";
  public static final String PRESET_MOVE = "PresetMove";

}

/*
 * Key strings for stored preferences: session and login state, profile data and sound settings.
 */
package com.lanlaria.dirtbikeshowdown.utils;

public class PrefencesKeys {

    // Server
    public static final String SESSION_ID = "sessionId";
    public static final String USERNAME = "username";
    /**
     * The stored key is "autoLogin", not "login", so saved data is found under that text.
     */
    public static final String LOGIN = "autoLogin";

    // Profile
    public static final String COINS = "coins";
    public static final String RIDERS = "riders";

    // Settings
    public static final String SOUND = "sound";
    public static final String MUSIC = "music";

}

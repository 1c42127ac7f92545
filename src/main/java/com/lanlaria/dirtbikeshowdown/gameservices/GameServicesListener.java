package com.lanlaria.dirtbikeshowdown.gameservices;

import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesCallback;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesDataCallback;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesScoreCallback;

/**
 * Should be implemented by the core of any service using GameServicesController
 * Provides a template for services to interact with the controller
 */
public interface GameServicesListener {
    /**
     * Callbacks that reach these methods through the controller are never null, because no-op
     * versions are substituted first.
     */
    void signIn(GameServicesCallback callback);
    boolean isSignedIn();
    void signOut();
    void loadGameData(GameServicesDataCallback callback);
    void saveGameData(byte[] data, GameServicesCallback callback);
    /**
     * The match methods take no callback. The caller's match callback is held by
     * GameServicesController and read through getMatchCallback().
     */
    void joinQuickMatch();

    void leaveMatch();

    void sendMessage(byte[] message);

    void loadScore(GameServicesScoreCallback callback);

    void submitScore(long score);

    void showLeaderboards();

    void unlockAchievement(String achievementId);

    void showAchievements();

    void createFriendsMatch();

    void joinFriendsMatch();

    void showInvitations();
}

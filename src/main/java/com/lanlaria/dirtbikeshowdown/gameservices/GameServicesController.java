package com.lanlaria.dirtbikeshowdown.gameservices;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesCallback;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesDataCallback;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesMatchCallback;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesScoreCallback;
import com.lanlaria.dirtbikeshowdown.ui.NotificationManager;

/**
 * Wrapper class for Game Services Functions
 *
 * Use setup() to provide the controller with a listener,
 * must be called before any other usage!
 *
 * Use signIn() and signOut() to manage game service accounts
 *
 * Use joinQuickMatch(), joinFriendsMatch(), and leaveMatch()
 * to manage matchmaking.
 */
public class GameServicesController {

    /**
     * GPGS Identification Ids for Leaderboards
     */
    public static final String GPGS_LEADERBOARDS_ID = "CgkIov_Bnp8aEAIQBQ";

    /**
     * GPGS Identification Ids for Achievements
     */
    public static final String GPGS_ACHIEVEMENT_TC = "CgkIov_Bnp8aEAIQEg";
    public static final String GPGS_ACHIEVEMENT_SO = "CgkIov_Bnp8aEAIQCw";
    public static final String GPGS_ACHIEVEMENT_NP = "CgkIov_Bnp8aEAIQCQ";
    public static final String GPGS_ACHIEVEMENT_JWU = "CgkIov_Bnp8aEAIQCA";
    public static final String GPGS_ACHIEVEMENT_FT = "CgkIov_Bnp8aEAIQDg";
    public static final String GPGS_ACHIEVEMENT_HTG = "CgkIov_Bnp8aEAIQDQ";
    public static final String GPGS_ACHIEVEMENT_BL = "CgkIov_Bnp8aEAIQBg";
    public static final String GPGS_ACHIEVEMENT_IC = "CgkIov_Bnp8aEAIQEA";
    public static final String GPGS_ACHIEVEMENT_SP = "CgkIov_Bnp8aEAIQDA";
    public static final String GPGS_ACHIEVEMENT_FL = "CgkIov_Bnp8aEAIQDw";
    public static final String GPGS_ACHIEVEMENT_EN = "CgkIov_Bnp8aEAIQEQ";
    public static final String GPGS_ACHIEVEMENT_BLNT = "CgkIov_Bnp8aEAIQBw";
    public static final String GPGS_ACHIEVEMENT_WOTW = "CgkIov_Bnp8aEAIQCg";

    /**
     * GPGS Identification Ids for Game Modes
     */
    public static final int GPGS_GAMEMODE_QUICK = 1;
    public static final int GPGS_GAMEMODE_FRIENDS = 2;

    /**
     * Save file name for GPGS
     */
    public static final String GPGS_SNAPSHOT_NAME = "DirtBikeShowdownSnapshot.save";

    /**
     * Used to send messages to the opponent
     */
    public static final int MESSAGE_TYPE_SELECTED_MOVE = 0;
    public static final int MESSAGE_TYPE_OPPONENT = 1;
    public static final int MESSAGE_TYPE_READY = 2;
    public static final int MESSAGE_TYPE_BET_CHANGED = 3;
    public static final int MESSAGE_TYPE_BET_RAISE_REQUESTED = 4;
    public static final int MESSAGE_TYPE_BET_RAISE_RESPONSE = 5;
    public static final int MESSAGE_TYPE_REMATCH_REQUESTED = 6;
    public static final int MESSAGE_TYPE_REMATCH_RESPONSE = 7;
    public static final int MESSAGE_TYPE_FRIEND_REQUEST = 8;
    public static final int MESSAGE_TYPE_FRIEND_REQUEST_ACCEPTED = 9;
    public static final int MESSAGE_TYPE_GAME_REQUEST = 10;
    public static final int MESSAGE_TYPE_ONLINE_USERS = 11;


    public static final String MESSAGE_TYPE_KEY = "type";
    public static final String MESSAGE_CONTENT_KEY = "content";
    public static final String MESSAGE_TIMESTAMP_KEY = "timestamp";

    /**
     * Id of the pending invitation, empty when there is none
     */
    private static String invitationId;

    /**
     * Listener with the current implementation
     */
    private static GameServicesListener controllerListener;

    /**
     * For returning the correct player info
     */
    private static GamePlayer player;

    /**
     * To avoid null pointer exceptions
     */
    private static final GameServicesCallback EMPTY_GAME_SERVICES_CALLBACK = new GameServicesCallback() {
        @Override
        public void onSuccess() { }

        @Override
        public void onError(int statusCode) { }
    };
    private static final GameServicesDataCallback EMPTY_GAME_DATA_CALLBACK = new GameServicesDataCallback() {
        @Override
        public void onSuccess(byte[] data) { }

        @Override
        public void onError(int statusCode) { }
    };
    private static final GameServicesMatchCallback EMPTY_GAME_MATCH_CALLBACK = new GameServicesMatchCallback() {
        @Override
        public void onMatchStarted(int playerNumber) { }

        @Override
        public void onLeftMatch() { }

        @Override
        public void onMessageReceived(byte[] message) { }
    };
    private static final GameServicesScoreCallback EMPTY_GAME_SCORE_CALLBACK = new GameServicesScoreCallback() {
        @Override
        public void onSuccess(long score) { }

        @Override
        public void onError(int statusCode) { }
    };

    /**
     * Store for later in-match messages
     */
    private static GameServicesMatchCallback matchCallback;

    private static Label notificationMessage;

    /**
     * Load-modify-save cycles run one at a time: a load waits here until the saves that the
     * callback of the load before it asked for are done, so that no cycle saves over another
     */
    private static final Array<GameServicesDataCallback> waitingLoads = new Array<GameServicesDataCallback>();
    private static boolean cycleRunning;
    private static boolean inLoadCallback;
    private static int cycleSaves;

    /**
     * Setup function for the sign in listener.
     * This should be the first call in starting up the application.
     *
     * @param controllerListener Implemented Listener
     */
    public static void setup(GameServicesListener controllerListener) {
        if (controllerListener == null) {
            throw new NullPointerException("Listener cannot be null.");
        }

        GameServicesController.controllerListener = controllerListener;
        player = new GamePlayer();
        invitationId = "";
        waitingLoads.clear();
        cycleRunning = false;
    }

    /**
     * Returns the current player
     * @return current player
     */
    public static GamePlayer getPlayer() {
        return player;
    }

    public static void setMatchCallback(GameServicesMatchCallback callback) {
        matchCallback = callback == null ? EMPTY_GAME_MATCH_CALLBACK : callback;
    }

    public static GameServicesMatchCallback getMatchCallback() {
        return matchCallback != null ? matchCallback : EMPTY_GAME_MATCH_CALLBACK;
    }

    public static void setInvitationId(String invitationId) {
        GameServicesController.invitationId = (invitationId == null ? "" : invitationId);
    }

    public static String getInvitationId() {
        return GameServicesController.invitationId;
    }

    public static boolean hasInvitation() {
        return !GameServicesController.invitationId.equals("");
    }

    /**
     * Queues a notification telling the user a game invite was received
     * @param notificationManager app notification manager
     */
    public static void showInvitationReceivedNotification(NotificationManager notificationManager) {
        if (notificationMessage == null) {
            notificationMessage = new Label("You received a new game invite!",
                            DirtBikeShowdown.getAssets().getDirtBikeShowdownSkin(), "small");
            notificationMessage.setColor(Color.BLACK);
        }

        NotificationManager.Notification invitationNotification = NotificationManager.Notification.buildNotification();
        invitationNotification.setMessage(notificationMessage);
        notificationManager.queueNotification(invitationNotification);
    }

    /**
     * Checks to make sure the implemented listener isn't null before trying to run it
     * Also passes a default callback if one wasn't provided
     * @param controllerListener Implemented Listener
     * @param callback Callback passed from caller
     * @return New callback structure that is guaranteed to not be null
     */
    private static GameServicesCallback checkComponents(GameServicesListener controllerListener, GameServicesCallback callback) {
        checkListener(controllerListener);

        return checkCallback(callback);
    }

    /**
     * Same as above, except the callback type is different
     */
    private static GameServicesDataCallback checkComponents(GameServicesListener controllerListener, GameServicesDataCallback callback) {
        checkListener(controllerListener);

        return checkCallback(callback);
    }

    /**
     * Same as above, except the callback type is different
     */
    private static GameServicesMatchCallback checkComponents(GameServicesListener controllerListener, GameServicesMatchCallback callback) {
        checkListener(controllerListener);

        return checkCallback(callback);
    }

    /**
     * Same as above, except the callback type is different
     */
    private static GameServicesScoreCallback checkComponents(GameServicesListener controllerListener, GameServicesScoreCallback callback) {
        checkListener(controllerListener);

        return checkCallback(callback);
    }

    /**
     * Used by checkComponents() functions to determine if listener has been setup or not
     * @param controllerListener Implemented Listener
     */
    private static void checkListener(GameServicesListener controllerListener) {
        if (controllerListener == null) {
            throw new NullPointerException("Listener has not been set up yet.");
        }
    }

    /**
     * Checks to see if the provided callback is null or not
     * @param callback Provided game services callback
     * @return New callback structure that is guaranteed to not be null
     */
    private static GameServicesCallback checkCallback(GameServicesCallback callback) {
        return callback == null ? EMPTY_GAME_SERVICES_CALLBACK : callback;
    }

    /**
     * Same as above, except the callback type is different
     */
    private static GameServicesDataCallback checkCallback(GameServicesDataCallback callback) {
        return callback == null ? EMPTY_GAME_DATA_CALLBACK : callback;
    }

    /**
     * Same as above, except the callback type is different
     */
    private static GameServicesMatchCallback checkCallback(GameServicesMatchCallback callback) {
        return callback == null ? EMPTY_GAME_MATCH_CALLBACK : callback;
    }

    /**
     * Same as above, except the callback type is different
     */
    private static GameServicesScoreCallback checkCallback(GameServicesScoreCallback callback) {
        return callback == null ? EMPTY_GAME_SCORE_CALLBACK : callback;
    }

    /**
     * Attempts to sign the user into Play Games (or anything else)
     * @param callback Handler for errors
     */
    public static void signIn(GameServicesCallback callback) {
        callback = checkComponents(controllerListener, callback);

        controllerListener.signIn(callback);
    }

    /**
     * Checks to see if the user is signed in or not
     * @return true if signed in
     */
    public static boolean isSignedIn() {
        checkComponents(controllerListener, EMPTY_GAME_SERVICES_CALLBACK);
        return controllerListener.isSignedIn();
    }

    /**
     * Signs the user out of Play Games (or anything else)
     */
    public static void signOut() {
        checkComponents(controllerListener, EMPTY_GAME_SERVICES_CALLBACK);

        controllerListener.signOut();
    }

    /**
     * Retrieves the player's saved data
     * @param callback Receives the loaded game data or an error
     */
    public static synchronized void loadGameData(GameServicesDataCallback callback) {
        callback = checkComponents(controllerListener, callback);

        waitingLoads.add(callback);
        if (!cycleRunning) {
            loadNextGameData();
        }
    }

    /**
     * Starts the next waiting load, if any
     */
    private static synchronized void loadNextGameData() {
        cycleRunning = waitingLoads.size > 0;
        if (!cycleRunning) {
            return;
        }

        final GameServicesDataCallback callback = waitingLoads.removeIndex(0);
        controllerListener.loadGameData(new GameServicesDataCallback() {
            @Override
            public void onSuccess(byte[] data) {
                cycleSaves = 0;
                inLoadCallback = true;
                callback.onSuccess(data);
                inLoadCallback = false;
                if (cycleSaves == 0) {
                    loadNextGameData();
                }
            }

            @Override
            public void onError(int statusCode) {
                callback.onError(statusCode);
                loadNextGameData();
            }
        });
    }

    /**
     * Ends the running cycle once the last save its load callback asked for is done
     */
    private static synchronized void cycleSaveDone() {
        if (--cycleSaves == 0) {
            loadNextGameData();
        }
    }

    /**
     * Saves the provided save data for the user
     * @param data Data that is saved
     * @param callback Handles any error issues
     */
    public static synchronized void saveGameData(byte[] data, GameServicesCallback callback) {
        callback = checkComponents(controllerListener, callback);

        if (inLoadCallback) {
            cycleSaves++;
            final GameServicesCallback saveCallback = callback;
            callback = new GameServicesCallback() {
                @Override
                public void onSuccess() {
                    cycleSaveDone();
                    saveCallback.onSuccess();
                }

                @Override
                public void onError(int statusCode) {
                    cycleSaveDone();
                    saveCallback.onError(statusCode);
                }
            };
        }

        controllerListener.saveGameData(data, callback);
    }

    /**
     * Joins a quick match against other random players
     */
    public static void joinQuickMatch(GameServicesMatchCallback callback) {
        matchCallback = checkComponents(controllerListener, callback);

        controllerListener.joinQuickMatch();
    }

    /**
     * Leaves any current matches
     */
    public static void leaveMatch() {
        checkListener(controllerListener);

        controllerListener.leaveMatch();
    }

    /**
     * Sends a message to the opponent
     * @param message Message data to be sent to opponent
     */
    public static void sendMessage(byte[] message) {
        checkListener(controllerListener);

        controllerListener.sendMessage(message);
    }

    /**
     * Loads the score for the player
     */
    public static void loadScore(GameServicesScoreCallback callback) {
        callback = checkComponents(controllerListener, callback);

        controllerListener.loadScore(callback);
    }

    /**
     * Submit the given score for this player
     * @param score Score to be submitted
     */
    public static void submitScore(long score) {
        checkListener(controllerListener);

        controllerListener.submitScore(score);
    }

    /**
     * Displays leaderboards view
     */
    public static void showLeaderboards() {
        checkListener(controllerListener);

        controllerListener.showLeaderboards();
    }

    /**
     * Unlocks the given achievement
     * @param achievementId Id of the achievement to unlock
     */
    public static void unlockAchievement(String achievementId) {
        checkListener(controllerListener);

        controllerListener.unlockAchievement(achievementId);
    }

    /**
     * Displays achievements view
     */
    public static void showAchievements() {
        checkListener(controllerListener);

        controllerListener.showAchievements();
    }

    /**
     * Creates a match lobby with friends
     */
    public static void createFriendsMatch(GameServicesMatchCallback callback) {
        matchCallback = checkComponents(controllerListener, callback);

        controllerListener.createFriendsMatch();
    }

    public static void joinFriendsMatch(GameServicesMatchCallback callback) {
        matchCallback = checkComponents(controllerListener, callback);

        controllerListener.joinFriendsMatch();
    }

    public static void showInvitations() {
        checkListener(controllerListener);

        controllerListener.showInvitations();
    }
}

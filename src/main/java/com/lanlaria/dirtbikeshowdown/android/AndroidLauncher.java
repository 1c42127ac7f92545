/*
 * Hosts the libGDX game on Android and backs its platform interfaces with Google Play Games
 * Services, Chartboost rewarded video and an in-app purchase setup. onCreate configures the
 * sign-in helper and registers this activity with the game-services and ad controllers, then
 * builds the game and hands it to initialize. Sign-in, cloud saves, leaderboards and achievements
 * all go through the helper's API client, and their asynchronous results reach the game through
 * its callback objects. A real-time match runs from room creation or joining, through the
 * waiting-room activity and onActivityResult, to onRoomConnected. roomId, opponentId and
 * localPlayerNumber hold the match state that sendMessage and leaveMatch depend on.
 */
package com.lanlaria.dirtbikeshowdown.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.example.games.basegameutils.GameHelper;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.chartboost.ChartboostCallback;
import com.lanlaria.dirtbikeshowdown.chartboost.ChartboostController;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesController;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesCallback;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesDataCallback;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesScoreCallback;
import com.lanlaria.dirtbikeshowdown.screens.FriendsScreen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity is passed as the room, message and invitation listener, so those interfaces come
 * through the superclass. Lifecycle callbacks are forwarded to both the sign-in helper and the ad
 * library so each can track activity state.
 */
public class AndroidLauncher extends CustomAndroidApplication {

    /**
     * Passed to the game as its secret version and build, separately from the version values read
     * from the package manager.
     */
    private static String APP_VERSION = "0.12";
    private static String APP_BUILD = "1";

    /**
     * Request codes for the opponent picker, the invitation inbox and the waiting room, which
     * onActivityResult dispatches on. They differ from the 0 used for the leaderboard and
     * achievement screens, so results from those screens match no branch.
     */
    private static final int GPGS_REQUEST_INVITE = 10002;
    private static final int GPGS_REQUEST_INBOX = 10003;
    private static final int GPGS_REQUEST_WAITING = 10004;

    private GameHelper gameHelper;

    private DirtBikeShowdown game;
    private GameServicesCallback signInCallback;
    /**
     * Pending invitation IDs, oldest first; the last entry is treated as the most recent by
     * getMostRecentInvitation.
     */
    private ArrayList<String> invitations;

    /**
     * Null or empty means no room is active, and leaveMatch and sendMessage then do nothing.
     */
    private String roomId;
    private String localPlayerId;
    private String opponentId;
    /**
     * 1 for the player who created the room or joined an empty one, 2 for a player who joined an
     * occupied room, and reset to 0 when the room is left.
     */
    private int localPlayerNumber;

    /**
     * One-shot flag, so the invitation alert is raised at most once by the invitation load that
     * follows sign-in.
     */
    private boolean showAlertAfterSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gameHelper = new GameHelper(this, 9);
        gameHelper.enableDebugLog(false);
        // With zero automatic attempts, sign-in only starts when the game calls signIn.
        gameHelper.setMaxAutoSignInAttempts(0);
        // Registers this activity to receive onSignInSucceeded and onSignInFailed.
        gameHelper.setup(this);

        invitations = new ArrayList<String>();

        showAlertAfterSignIn = true;

        GameServicesController.setup(this);

        ChartboostController.getInstance().setListener(this);

        Chartboost.startWithAppId(this, ChartboostController.APP_ID,
                ChartboostController.APP_SIGNATURE);
        Chartboost.onCreate(this);
        Chartboost.onStart(this);
        // Pre-caches the rewarded video so the first showVideo has one ready; cacheVideo repeats
        // this later.
        Chartboost.cacheRewardedVideo("Default");

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useImmersiveMode = true;
        config.useWakelock = true;

        PackageInfo packageInfo = null;

        try {
            // The version code and name read here are passed to the game as its platform build and
            // version numbers.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        game = new DirtBikeShowdown();
        game.setPurchaseResolver(this);
        game.setGameStoreUrl("https://play.google.com/store/apps/details?id=com.lanlaria.dirtbikeshowdown.android");
        game.setPlatformBuildNumber(Integer.toString(packageInfo.versionCode));
        game.setPlatformVersionNumber(packageInfo.versionName);
        game.setSecretBuildNumber(APP_BUILD);
        game.setSecretVersionNumber(APP_VERSION);

        // Runs last, so the game is fully configured before the backend starts it.
        initialize(game, config);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The helper connects its API client here and disconnects it in onStop; every
        // game-services call needs that connection.
        gameHelper.onStart(this);
        Chartboost.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Chartboost.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Chartboost.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        gameHelper.onStop();
        Chartboost.onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Chartboost.onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // Chartboost returns true when it used the back press itself, for example to close an ad,
        // and the activity then ignores it.
        if (!Chartboost.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        // Forwarded first, so the helper can finish its own sign-in resolution flows before the
        // multiplayer codes are checked.
        gameHelper.onActivityResult(request, response, data);

        if (request == GPGS_REQUEST_INVITE) {
            if (response != Activity.RESULT_OK) {
                if (GameServicesController.getMatchCallback() != null) {
                    GameServicesController.getMatchCallback().onLeftMatch();
                }
            } else {
                // The player who picked opponents creates the room, so they are player 1.
                localPlayerNumber = 1;

                final ArrayList<String> invitees = data.getStringArrayListExtra("players");

                RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
                rtmConfigBuilder.setMessageReceivedListener(this);
                rtmConfigBuilder.setRoomStatusUpdateListener(this);

                rtmConfigBuilder.setVariant(GameServicesController.GPGS_GAMEMODE_FRIENDS);

                // Choosing no friends in the picker falls back to auto-match, with criteria of at
                // least and at most one opponent and an exclusive bitmask of 0.
                if (invitees.isEmpty()) {
                    rtmConfigBuilder.setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0));
                } else {
                    rtmConfigBuilder.addPlayersToInvite(invitees);
                }

                Games.RealTimeMultiplayer.create(gameHelper.getApiClient(), rtmConfigBuilder.build());
            }
        } else if (request == GPGS_REQUEST_INBOX) {
            if (response != Activity.RESULT_OK) {
                if (GameServicesController.getMatchCallback() != null) {
                    GameServicesController.getMatchCallback().onLeftMatch();
                }
            } else {
                // The inbox returns the chosen invitation. Its ID is stored so that
                // joinFriendsMatch accepts it.
                Invitation invitation = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

                GameServicesController.setInvitationId(invitation.getInvitationId());

                joinFriendsMatch();
            }
        } else if (request == GPGS_REQUEST_WAITING) {
            // Any result other than OK from the waiting room leaves the room, but only while still
            // signed in, because leave needs the connected client. Leaving then reaches
            // onLeftRoom.
            if (response != Activity.RESULT_OK || response == Activity.RESULT_CANCELED || response == 10005) {
                if (gameHelper.isSignedIn()) {
                    leaveMatch();
                }
            }
        }
    }

    @Override
    public void initializePurchaseSystem() {
        String keyPiece1 = "YOUR_LICENSE_KEY_PART_1";

        String keyPiece2 = "YOUR_LICENSE_KEY_PART_2";

        String keyPiece3 = "YOUR_LICENSE_KEY_PART_3";

        String keyPiece4 = "YOUR_LICENSE_KEY_PART_4";

        String keyPiece5 = "YOUR_LICENSE_KEY_PART_5";

        String keyPiece6 = "YOUR_LICENSE_KEY_PART_6";

        String keyPiece7 = "YOUR_LICENSE_KEY_PART_7";

        String keyPiece8 = "YOUR_LICENSE_KEY_PART_8";

        game.getPurchaseListener().initialize("GooglePlay",
                keyPiece1 + keyPiece2 + keyPiece3 + keyPiece4 + keyPiece5
                        + keyPiece6 + keyPiece7 + keyPiece8);
    }

    @Override
    public boolean verify() {
        // Returns true only when none of the packages listed in checkForLuckyPatcher is installed.
        return !checkForLuckyPatcher();
    }

    private boolean checkForLuckyPatcher() {
        return packageExists("com.dimonvideo.luckypatcher")
                || packageExists("com.chelpus.lackypatch")
                || packageExists("com.android.vending.billing.InAppBillingService.LUCK");
    }

    /**
     * getApplicationInfo throws when the package is absent. Any exception counts as not installed,
     * so the result is true only for a non-null info.
     */
    private boolean packageExists(String targetPackage) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(targetPackage, 0);
            if (info != null) return true;
        } catch (Exception x) {
            return false;
        }

        return false;
    }

    @Override
    public void onSignInSucceeded() {
        // Registering the listener makes onInvitationReceived and onInvitationRemoved fire while
        // signed in.
        Games.Invitations.registerInvitationListener(gameHelper.getApiClient(), this);

        if (gameHelper.hasInvitation()) {
            // An invitation delivered with the sign-in itself becomes the one joinFriendsMatch
            // will accept.
            GameServicesController.setInvitationId(gameHelper.getInvitationId());
        }

        PendingResult<Invitations.LoadInvitationsResult> result = Games.Invitations.loadInvitations(gameHelper.getApiClient());
        result.setResultCallback(new ResultCallback<Invitations.LoadInvitationsResult>() {
            @Override
            public void onResult(Invitations.LoadInvitationsResult loadInvitationsResult) {
                InvitationBuffer invitationBuffer = loadInvitationsResult.getInvitations();
                // The list is cleared before it is refilled, so a repeated sign-in does not
                // duplicate IDs.
                invitations.clear();
                for (Invitation invitation : invitationBuffer) {
                    invitations.add(invitation.getInvitationId());
                }
                // The buffer holds data from the games library and is released once the IDs have
                // been copied.
                invitationBuffer.release();

                // Example: one pending invitation that did not arrive with the sign-in, with the
                // flag still true, raises the alert and clears the flag. If that invitation did
                // arrive with the sign-in, the alert is turned off instead. Two or more
                // invitations raise it only on the first load, and none turns it off.
                if (invitations.size() == 1) {
                    if (!gameHelper.hasInvitation() && showAlertAfterSignIn) {
                        showAlertAfterSignIn = false;
                        FriendsScreen.setShowAlert(true);
                    } else {
                        FriendsScreen.setShowAlert(false);
                    }
                } else if (invitations.size() > 1) {
                    if (showAlertAfterSignIn) {
                        showAlertAfterSignIn = false;
                        FriendsScreen.setShowAlert(true);
                    }
                } else if (invitations.size() == 0) {
                    FriendsScreen.setShowAlert(false);
                }
            }
        });

        // The callback is fired once and then dropped, so a later sign-in event cannot invoke it
        // again.
        if (signInCallback != null) {
            signInCallback.onSuccess();
            signInCallback = null;
        }
    }

    @Override
    public void onSignInFailed() {
        if (signInCallback != null) {
            // The helper gives no status code here, so 0 is reported.
            signInCallback.onError(0);
            signInCallback = null;
        }
    }

    @Override
    public void signIn(GameServicesCallback callback) {
        // Stored before sign-in begins, because the result arrives asynchronously through
        // onSignInSucceeded or onSignInFailed.
        signInCallback = callback;
        gameHelper.beginUserInitiatedSignIn();
    }

    @Override
    public boolean isSignedIn() {
        return gameHelper.isSignedIn();
    }

    @Override
    public void signOut() {
        gameHelper.signOut();
    }

    @Override
    public void loadGameData(final GameServicesDataCallback callback) {
        // Creating a missing snapshot lets the first load on a fresh account return an empty
        // snapshot instead of an error.
        boolean createIfMissing = true;

        PendingResult<Snapshots.OpenSnapshotResult> result = Games.Snapshots.open(gameHelper.getApiClient(), GameServicesController.GPGS_SNAPSHOT_NAME,
                createIfMissing);
        result.setResultCallback(new ResultCallback<Snapshots.OpenSnapshotResult>() {
            @Override
            public void onResult(Snapshots.OpenSnapshotResult openSnapshotResult) {
                int status = openSnapshotResult.getStatus().getStatusCode();
                // These three statuses still return a snapshot whose contents are read. Any other
                // status goes to onError with its code.
                if (status == GamesStatusCodes.STATUS_OK
                        || status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE
                        || status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
                    try {
                        Snapshot snapshot = openSnapshotResult.getSnapshot();
                        byte[] byteArray = snapshot.getSnapshotContents().readFully();
                        // Nothing was written, so the snapshot is discarded and closed instead of
                        // committed, which releases it.
                        Games.Snapshots.discardAndClose(gameHelper.getApiClient(), snapshot);
                        callback.onSuccess(byteArray);
                    } catch (IOException e) {
                        // An IOException has no status code, so its hash code is passed as the
                        // error value.
                        callback.onError(e.hashCode());
                    }
                } else {
                    callback.onError(openSnapshotResult.getStatus().getStatusCode());
                }
            }
        });
    }

    @Override
    public void saveGameData(final byte[] byteArray, final GameServicesCallback callback) {
        boolean createIfMissing = true;

        PendingResult<Snapshots.OpenSnapshotResult> result = Games.Snapshots.open(gameHelper.getApiClient(), GameServicesController.GPGS_SNAPSHOT_NAME,
                createIfMissing);
        result.setResultCallback(new ResultCallback<Snapshots.OpenSnapshotResult>() {
            @Override
            public void onResult(Snapshots.OpenSnapshotResult openSnapshotResult) {
                switch (openSnapshotResult.getStatus().getStatusCode()) {
                    case GamesStatusCodes.STATUS_OK:
                    case GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE:
                    case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
                        Snapshot snapshot = openSnapshotResult.getSnapshot();
                        // The whole array is written as the new snapshot contents.
                        snapshot.getSnapshotContents().writeBytes(byteArray);

                        // Commits with no metadata change. The callback then reports the commit
                        // status, while a failed open reports the open status in the default
                        // branch.
                        PendingResult<Snapshots.CommitSnapshotResult> result = Games.Snapshots.commitAndClose(gameHelper.getApiClient(),
                                snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
                        result.setResultCallback(new ResultCallback<Snapshots.CommitSnapshotResult>() {
                            @Override
                            public void onResult(Snapshots.CommitSnapshotResult commitSnapshotResult) {
                                if (commitSnapshotResult.getStatus().isSuccess()) {
                                    callback.onSuccess();
                                } else {
                                    callback.onError(commitSnapshotResult.getStatus().getStatusCode());
                                }
                            }
                        });

                        break;
                    default:
                        callback.onError(openSnapshotResult.getStatus().getStatusCode());
                }
            }
        });
    }

    @Override
    public void joinQuickMatch() {
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
        rtmConfigBuilder.setMessageReceivedListener(this);
        rtmConfigBuilder.setRoomStatusUpdateListener(this);

        // Auto-match for exactly one opponent; the room result arrives in onRoomCreated.
        rtmConfigBuilder.setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0));
        rtmConfigBuilder.setVariant(GameServicesController.GPGS_GAMEMODE_QUICK);

        Games.RealTimeMultiplayer.create(gameHelper.getApiClient(), rtmConfigBuilder.build());
    }

    @Override
    public void leaveMatch() {
        // Guards against calling leave with no active room.
        if (roomId != null && !roomId.equals("")) {
            Games.RealTimeMultiplayer.leave(gameHelper.getApiClient(), this, roomId);
        }
    }

    @Override
    public void sendMessage(byte[] byteArray) {
        if (roomId != null && !roomId.equals("")) {
            // Sent reliably to the single opponent only; the null callback means no delivery
            // confirmation is requested.
            Games.RealTimeMultiplayer.sendReliableMessage(gameHelper.getApiClient(), null, byteArray, roomId, opponentId);
        }
    }

    @Override
    public void loadScore(final GameServicesScoreCallback callback) {
        PendingResult<Leaderboards.LoadPlayerScoreResult> result = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(gameHelper.getApiClient(),
                "YOUR_LEADERBOARD_ID", LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC);
        result.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
            @Override
            public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
                int status = loadPlayerScoreResult.getStatus().getStatusCode();
                if (status == GamesStatusCodes.STATUS_OK) {
                    LeaderboardScore leaderboardScore = loadPlayerScoreResult.getScore();
                    // A player with no entry on the leaderboard gets a null score, which is
                    // reported as 0.
                    long score = 0;
                    if (leaderboardScore != null) {
                        score = leaderboardScore.getRawScore();
                    }
                    callback.onSuccess(score);
                } else {
                    callback.onError(loadPlayerScoreResult.getStatus().getStatusCode());
                }
            }
        });
    }

    @Override
    public void submitScore(long score) {
        Games.Leaderboards.submitScore(gameHelper.getApiClient(),
                "YOUR_LEADERBOARD_ID",
                score);
    }

    @Override
    public void showLeaderboards() {
        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(),
                "YOUR_LEADERBOARD_ID"), 0);
    }

    @Override
    public void unlockAchievement(String achievementId) {
        Games.Achievements.unlock(gameHelper.getApiClient(), achievementId);
    }

    @Override
    public void showAchievements() {
        startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()), 0);
    }

    @Override
    public void createFriendsMatch() {
        // The picker asks for between one and one opponents; its result comes back to
        // onActivityResult under GPGS_REQUEST_INVITE.
        startActivityForResult(Games.RealTimeMultiplayer.getSelectOpponentsIntent(gameHelper.getApiClient(), 1, 1), GPGS_REQUEST_INVITE);
    }

    @Override
    public void joinFriendsMatch() {
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
        rtmConfigBuilder.setMessageReceivedListener(this);
        rtmConfigBuilder.setRoomStatusUpdateListener(this);

        // Accepts the currently stored invitation, then replaces the stored ID with the newest one
        // in the pending list, or null when the list is empty.
        rtmConfigBuilder.setInvitationIdToAccept(GameServicesController.getInvitationId());
        rtmConfigBuilder.setVariant(GameServicesController.GPGS_GAMEMODE_FRIENDS);

        GameServicesController.setInvitationId(getMostRecentInvitation());

        Games.RealTimeMultiplayer.join(gameHelper.getApiClient(), rtmConfigBuilder.build());
    }

    @Override
    public void showInvitations() {
        startActivityForResult(Games.Invitations.getInvitationInboxIntent(gameHelper.getApiClient()), GPGS_REQUEST_INBOX);
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            GameServicesController.getMatchCallback().onLeftMatch();
        } else {
            roomId = room.getRoomId();
            // With Integer.MAX_VALUE as the minimum to start, the waiting room waits for every
            // participant instead of offering an early start. Its result comes back under
            // GPGS_REQUEST_WAITING.
            Intent waitingRoomIntent = Games.RealTimeMultiplayer.getWaitingRoomIntent(gameHelper.getApiClient(), room,
                    Integer.MAX_VALUE);
            startActivityForResult(waitingRoomIntent, GPGS_REQUEST_WAITING);
        }
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            GameServicesController.getMatchCallback().onLeftMatch();
        } else {
            roomId = room.getRoomId();
            // Joining a room with no participants listed yet makes this player 1; otherwise
            // someone is already there and this player is 2.
            localPlayerNumber = room.getParticipants().isEmpty() ? 1 : 2;
        }
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            GameServicesController.getMatchCallback().onLeftMatch();
        } else {
            String playerId = Games.Players.getCurrentPlayerId(gameHelper.getApiClient());
            // Room messages address participants by room-specific participant IDs, so the player
            // ID is mapped to the local participant ID.
            localPlayerId = room.getParticipantId(playerId);

            ArrayList<String> participantList = room.getParticipantIds();

            // Keeps the last participant that is not the local player. In a two-player room this
            // is the only opponent, the target of sendMessage.
            for (String participantId : participantList) {
                if (!participantId.equals(localPlayerId)) {
                    opponentId = participantId;
                }
            }

            GameServicesController.getMatchCallback().onMatchStarted(localPlayerNumber);
        }
    }

    @Override
    public void onLeftRoom(int statusCode, String s) {
        // Resetting these makes leaveMatch and sendMessage no-ops until a new room is entered.
        localPlayerNumber = 0;
        roomId = null;

        GameServicesController.getMatchCallback().onLeftMatch();
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        byte[] buffer = realTimeMessage.getMessageData();

        GameServicesController.getMatchCallback().onMessageReceived(buffer);
    }

    /**
     * Leaving the room leads to onLeftRoom, which reports the match as left to the game.
     */
    @Override
    public void onPeerLeft(Room room, List<String> list) {
        // Immediately leave the room.
        leaveMatch();
    }

    @Override
    public void onInvitationReceived(Invitation invitation) {
        // The new ID is appended and becomes the stored invitation, so it is the one that
        // joinFriendsMatch accepts.
        invitations.add(invitation.getInvitationId());
        GameServicesController.setInvitationId(invitation.getInvitationId());
        GameServicesController.showInvitationReceivedNotification(game.getNotificationManager());
        FriendsScreen.setShowAlert(true);
    }

    @Override
    public void onInvitationRemoved(String invitationId) {
        // If the removed invitation was the stored one, the newest remaining ID takes its place.
        // The alert is cleared once no invitations remain.
        invitations.remove(invitationId);
        if (GameServicesController.getInvitationId().equals(invitationId)) {
            GameServicesController.setInvitationId(getMostRecentInvitation());
        }
        if (getMostRecentInvitation() == null) {
            FriendsScreen.setShowAlert(false);
        }
    }

    private String getMostRecentInvitation() {
        // Example: with pending IDs [a, b, c] this returns c; with an empty list it returns null.
        return !invitations.isEmpty() ? invitations.get(invitations.size() - 1) : null;
    }

    @Override
    public void cacheVideo() {
        Chartboost.cacheRewardedVideo("Default");
    }

    @Override
    public void showVideo(final ChartboostCallback callback) {
        // The delegate is replaced on every call, so only the latest callback receives the reward
        // amount when the video completes.
        Chartboost.showRewardedVideo("Default");
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                callback.onVideoFinished(reward);
            }
        });
    }
}

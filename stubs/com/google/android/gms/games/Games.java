// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The games service. Its state is static and kept here, so it outlives the activity: whether a player signed in
 * on this device, the saved games, best scores and unlocked achievements, the current real-time room, the messages
 * sent and the pending invitations. A call changes the state at once; its answer reaches the callback or listener
 * on the main thread, after the call has returned. A client that is not signed in gets
 * GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED.
 *
 * No other player exists here: the opponent in a room is played by whoever drives the game, through the test
 * hooks below.
 */
public final class Games {

    public static final Snapshots Snapshots = new SnapshotsService();
    public static final Leaderboards Leaderboards = new LeaderboardsService();
    public static final Achievements Achievements = new AchievementsService();
    public static final Players Players = new PlayersService();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayerService();
    public static final Invitations Invitations = new InvitationsService();

    private static final String PLAYER_ID = "local_player";
    private static final String AUTO_MATCHED_PLAYER_ID = "auto_matched_player";
    private static final String INVITING_PLAYER_ID = "inviting_player";

    private static final Object LOCK = new Object();
    private static boolean signedInBefore;
    private static final Map<String, byte[]> savedGames = new HashMap<String, byte[]>();
    private static final Map<String, Long> bestScores = new HashMap<String, Long>();
    private static final Set<String> unlockedAchievements = new LinkedHashSet<String>();
    private static final Map<String, Invitation> pendingInvitations = new LinkedHashMap<String, Invitation>();
    private static OnInvitationReceivedListener invitationListener;
    private static GoogleApiClient invitationListenerClient;
    private static ServiceRoom room;
    private static final List<byte[]> sentMessages = new ArrayList<byte[]>();
    private static int roomCount;
    private static int messageCount;

    private Games() {
    }

    /** Test hook: forgets everything (sign-in, saves, scores, achievements, room, messages, invitations, listener). */
    public static void reset() {
        synchronized (LOCK) {
            signedInBefore = false;
            savedGames.clear();
            bestScores.clear();
            unlockedAchievements.clear();
            pendingInvitations.clear();
            invitationListener = null;
            invitationListenerClient = null;
            room = null;
            sentMessages.clear();
            roomCount = 0;
            messageCount = 0;
        }
    }

    /** Test hook, also set by GameHelper: a player signed in on this device before, so the game starts signed in. */
    public static void setSignedInBefore(boolean signedIn) {
        synchronized (LOCK) {
            signedInBefore = signedIn;
        }
    }

    /** Whether a player signed in on this device and has not signed out since; read by GameHelper. */
    public static boolean isSignedInBefore() {
        synchronized (LOCK) {
            return signedInBefore;
        }
    }

    /** Test hook: the bytes kept under a saved game's name, or null when none was saved. */
    public static byte[] getSavedGame(String name) {
        synchronized (LOCK) {
            byte[] saved = savedGames.get(name);
            return saved == null ? null : saved.clone();
        }
    }

    /** Test hook: a saved game the player already has on the service. */
    public static void setSavedGame(String name, byte[] content) {
        synchronized (LOCK) {
            savedGames.put(name, content.clone());
        }
    }

    /** Test hook: the player's best score on a leaderboard, or null when none was submitted. */
    public static Long getBestScore(String leaderboardId) {
        synchronized (LOCK) {
            return bestScores.get(leaderboardId);
        }
    }

    /** Test hook: an invitation arrives; it stays pending until joined, and the registered listener hears of it. */
    public static Invitation addInvitation(String invitationId) {
        synchronized (LOCK) {
            final Invitation invitation = new Invitation(invitationId);
            pendingInvitations.put(invitationId, invitation);
            final OnInvitationReceivedListener listener = invitationListener;
            if (listener != null && isSignedIn(invitationListenerClient)) {
                post(() -> listener.onInvitationReceived(invitation));
            }
            return invitation;
        }
    }

    /** Test hook: the opponent in the current room sends the data to the room's message listener. */
    public static void sendMessageFromOpponent(byte[] messageData) {
        synchronized (LOCK) {
            ServiceRoom current = currentRoomWithOpponent();
            final RealTimeMessageReceivedListener listener = current.config.getMessageReceivedListener();
            final byte[] data = messageData.clone();
            final RealTimeMessage message = () -> data.clone();
            if (listener != null) {
                post(() -> listener.onRealTimeMessageReceived(message));
            }
        }
    }

    /** Test hook: the opponent leaves the current room; the room's status listener hears onPeerLeft. */
    public static void makeOpponentLeave() {
        synchronized (LOCK) {
            final ServiceRoom current = currentRoomWithOpponent();
            String opponent = current.opponentParticipantId();
            current.remove(opponent);
            final RoomStatusUpdateListener listener = current.config.getRoomStatusUpdateListener();
            final List<String> left = new ArrayList<String>(Collections.singletonList(opponent));
            if (listener != null) {
                post(() -> listener.onPeerLeft(current, left));
            }
        }
    }

    /** Test hook: the data the player reliably sent to the opponent (the room's other participant), oldest first. */
    public static List<byte[]> getSentMessages() {
        synchronized (LOCK) {
            List<byte[]> copy = new ArrayList<byte[]>();
            for (byte[] data : sentMessages) {
                copy.add(data.clone());
            }
            return copy;
        }
    }

    /** Test hook: the ids of the achievements the player unlocked, in unlocking order. */
    public static Set<String> getUnlockedAchievements() {
        synchronized (LOCK) {
            return new LinkedHashSet<String>(unlockedAchievements);
        }
    }

    private static boolean isSignedIn(GoogleApiClient client) {
        return client != null && client.isConnected();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A result known now, handed to the callback later, on the main thread. */
    private static <R extends Result> PendingResult<R> answer(final R result) {
        return callback -> post(() -> callback.onResult(result));
    }

    private static ServiceRoom currentRoomWithOpponent() {
        if (room == null || room.opponentParticipantId() == null) {
            throw new IllegalStateException("There is no opponent in a room");
        }
        return room;
    }

    private static Snapshots.OpenSnapshotResult openResult(int statusCode, final Snapshot snapshot) {
        final Status status = new Status(statusCode);
        return new Snapshots.OpenSnapshotResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public Snapshot getSnapshot() {
                return snapshot;
            }
        };
    }

    private static Snapshots.CommitSnapshotResult commitResult(int statusCode) {
        final Status status = new Status(statusCode);
        return () -> status;
    }

    private static Leaderboards.LoadPlayerScoreResult scoreResult(int statusCode, final LeaderboardScore score) {
        final Status status = new Status(statusCode);
        return new Leaderboards.LoadPlayerScoreResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public LeaderboardScore getScore() {
                return score;
            }
        };
    }

    private static Invitations.LoadInvitationsResult invitationsResult(int statusCode,
            final List<Invitation> invitations) {
        final Status status = new Status(statusCode);
        final InvitationBuffer buffer = () -> Collections.unmodifiableList(invitations).iterator();
        return new Invitations.LoadInvitationsResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public InvitationBuffer getInvitations() {
                return buffer;
            }
        };
    }

    /** A saved game opened by Snapshots.open: its bytes until commitAndClose keeps them. */
    private static final class OpenSnapshot implements Snapshot, SnapshotContents {

        private final String name;
        private byte[] content;
        private boolean closed;

        OpenSnapshot(String name, byte[] content) {
            this.name = name;
            this.content = content.clone();
        }

        @Override
        public SnapshotContents getSnapshotContents() {
            return this;
        }

        @Override
        public byte[] readFully() throws IOException {
            synchronized (LOCK) {
                if (closed) {
                    throw new IOException("The snapshot " + name + " is closed");
                }
                return content.clone();
            }
        }

        @Override
        public boolean writeBytes(byte[] newContent) {
            synchronized (LOCK) {
                if (closed) {
                    return false;
                }
                content = newContent.clone();
                return true;
            }
        }
    }

    private static final class SnapshotsService implements Snapshots {

        @Override
        public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName,
                boolean createIfMissing) {
            synchronized (LOCK) {
                if (!isSignedIn(client)) {
                    return answer(openResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null));
                }
                byte[] saved = savedGames.get(fileName);
                if (saved == null) {
                    if (!createIfMissing) {
                        return answer(openResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null));
                    }
                    saved = new byte[0];
                    savedGames.put(fileName, saved);
                }
                return answer(openResult(GamesStatusCodes.STATUS_OK, new OpenSnapshot(fileName, saved)));
            }
        }

        @Override
        public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
            synchronized (LOCK) {
                ((OpenSnapshot) snapshot).closed = true;
            }
        }

        @Override
        public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot,
                SnapshotMetadataChange metadataChange) {
            synchronized (LOCK) {
                if (!isSignedIn(client)) {
                    return answer(commitResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED));
                }
                if (!(snapshot instanceof OpenSnapshot) || ((OpenSnapshot) snapshot).closed) {
                    return answer(commitResult(GamesStatusCodes.STATUS_SNAPSHOT_COMMIT_FAILED));
                }
                OpenSnapshot open = (OpenSnapshot) snapshot;
                open.closed = true;
                // metadataChange is ignored, so no description, played time or cover image is
                // kept; the real service applies it when committing.
                savedGames.put(open.name, open.content);
                return answer(commitResult(GamesStatusCodes.STATUS_OK));
            }
        }
    }

    /** Keeps the player's best score per leaderboard: the all-time, public board is the only one here. */
    private static final class LeaderboardsService implements Leaderboards {

        @Override
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            synchronized (LOCK) {
                if (!isSignedIn(client)) {
                    return;
                }
                Long best = bestScores.get(leaderboardId);
                if (best == null || score > best) {
                    bestScores.put(leaderboardId, score);
                }
            }
        }

        @Override
        public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
                String leaderboardId, int timeSpan, int collection) {
            synchronized (LOCK) {
                if (!isSignedIn(client)) {
                    return answer(scoreResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null));
                }
                // timeSpan and collection are ignored here, and a single best score is kept per
                // board; the real service returns the score for the requested time span and
                // collection.
                final Long best = bestScores.get(leaderboardId);
                LeaderboardScore score = best == null ? null : () -> best;
                return answer(scoreResult(GamesStatusCodes.STATUS_OK, score));
            }
        }

        @Override
        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD");
        }
    }

    private static final class AchievementsService implements Achievements {

        @Override
        public void unlock(GoogleApiClient client, String achievementId) {
            synchronized (LOCK) {
                if (isSignedIn(client)) {
                    unlockedAchievements.add(achievementId);
                }
            }
        }

        @Override
        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }
    }

    private static final class PlayersService implements Players {

        @Override
        public String getCurrentPlayerId(GoogleApiClient client) {
            return isSignedIn(client) ? PLAYER_ID : null;
        }
    }

    /** A room of the player and one opponent; participant ids are given in joining order. */
    private static final class ServiceRoom implements Room {

        private final String roomId;
        private final RoomConfig config;
        private final ArrayList<String> playerIds = new ArrayList<String>();
        private final ArrayList<String> participantIds = new ArrayList<String>();

        ServiceRoom(RoomConfig config, String firstPlayerId, String secondPlayerId) {
            this.roomId = "room_" + (++roomCount);
            this.config = config;
            add(firstPlayerId);
            add(secondPlayerId);
        }

        private void add(String playerId) {
            playerIds.add(playerId);
            participantIds.add("p_" + (participantIds.size() + 1));
        }

        void remove(String participantId) {
            int index = participantIds.indexOf(participantId);
            playerIds.remove(index);
            participantIds.remove(index);
        }

        /** The participant who is not the player, or null when the opponent has left. */
        String opponentParticipantId() {
            for (int i = 0; i < playerIds.size(); i++) {
                if (!playerIds.get(i).equals(PLAYER_ID)) {
                    return participantIds.get(i);
                }
            }
            return null;
        }

        @Override
        public String getRoomId() {
            return roomId;
        }

        @Override
        public ArrayList<String> getParticipants() {
            synchronized (LOCK) {
                return new ArrayList<String>(playerIds);
            }
        }

        @Override
        public String getParticipantId(String playerId) {
            synchronized (LOCK) {
                int index = playerIds.indexOf(playerId);
                return index < 0 ? null : participantIds.get(index);
            }
        }

        @Override
        public ArrayList<String> getParticipantIds() {
            synchronized (LOCK) {
                return new ArrayList<String>(participantIds);
            }
        }
    }

    private static final class RealTimeMultiplayerService implements RealTimeMultiplayer {

        @Override
        public void create(GoogleApiClient client, RoomConfig config) {
            final RoomUpdateListener listener = config.getRoomUpdateListener();
            synchronized (LOCK) {
                if (!isSignedIn(client)) {
                    post(() -> listener.onRoomCreated(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null));
                    return;
                }
                String opponent;
                ArrayList<String> invited = config.getInvitedPlayerIds();
                if (!invited.isEmpty()) {
                    // Only the first invited player joins, and an auto-matched room always has
                    // exactly one opponent whatever the maximum; the real service places every
                    // invitee and fills the remaining seats up to the auto-match count.
                    opponent = invited.get(0);
                } else if (config.getMaxAutoMatchPlayers() > 0) {
                    opponent = AUTO_MATCHED_PLAYER_ID;
                } else {
                    post(() -> listener.onRoomCreated(GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_INVALID_OPERATION,
                            null));
                    return;
                }
                final ServiceRoom created = new ServiceRoom(config, PLAYER_ID, opponent);
                room = created;
                post(() -> listener.onRoomCreated(GamesStatusCodes.STATUS_OK, created));
                // onRoomConnected follows straight after onRoomCreated; with the real service it
                // comes only once the other participants have connected.
                post(() -> listener.onRoomConnected(GamesStatusCodes.STATUS_OK, created));
            }
        }

        @Override
        public void join(GoogleApiClient client, RoomConfig config) {
            final RoomUpdateListener listener = config.getRoomUpdateListener();
            synchronized (LOCK) {
                if (!isSignedIn(client)) {
                    post(() -> listener.onJoinedRoom(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null));
                    return;
                }
                String invitationId = config.getInvitationId();
                if (invitationId == null || pendingInvitations.remove(invitationId) == null) {
                    post(() -> listener.onJoinedRoom(GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_INVALID_OPERATION,
                            null));
                    return;
                }
                final ServiceRoom joined = new ServiceRoom(config, INVITING_PLAYER_ID, PLAYER_ID);
                room = joined;
                post(() -> listener.onJoinedRoom(GamesStatusCodes.STATUS_OK, joined));
                post(() -> listener.onRoomConnected(GamesStatusCodes.STATUS_OK, joined));
            }
        }

        @Override
        public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
            synchronized (LOCK) {
                final int statusCode;
                if (!isSignedIn(client)) {
                    statusCode = GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED;
                } else if (room != null && room.roomId.equals(roomId)) {
                    room = null;
                    statusCode = GamesStatusCodes.STATUS_OK;
                } else {
                    statusCode = GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_INVALID_OPERATION;
                }
                post(() -> listener.onLeftRoom(statusCode, roomId));
            }
        }

        @Override
        public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback,
                byte[] messageData, String roomId, final String recipientParticipantId) {
            synchronized (LOCK) {
                if (!isSignedIn(client) || room == null || !room.roomId.equals(roomId)
                        || recipientParticipantId == null
                        || !recipientParticipantId.equals(room.opponentParticipantId())) {
                    return -1;
                }
                sentMessages.add(messageData.clone());
                final int token = ++messageCount;
                if (callback != null) {
                    post(() -> callback.onRealTimeMessageSent(GamesStatusCodes.STATUS_OK, token,
                            recipientParticipantId));
                }
                return token;
            }
        }

        @Override
        public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
            // The room and minParticipantsToStart are ignored, and only a bare action string comes
            // back; the real call builds the waiting-room screen from them.
            return new Intent("com.google.android.gms.games.SHOW_WAITING_ROOM");
        }

        @Override
        public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
            // minPlayers and maxPlayers are ignored here; the real picker limits the selection to
            // that range.
            return new Intent("com.google.android.gms.games.SHOW_SELECT_OPPONENTS");
        }
    }

    private static final class InvitationsService implements Invitations {

        @Override
        public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
            synchronized (LOCK) {
                invitationListener = listener;
                invitationListenerClient = client;
            }
        }

        @Override
        public PendingResult<LoadInvitationsResult> loadInvitations(GoogleApiClient client) {
            synchronized (LOCK) {
                if (!isSignedIn(client)) {
                    return answer(invitationsResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED,
                            new ArrayList<Invitation>()));
                }
                return answer(invitationsResult(GamesStatusCodes.STATUS_OK,
                        new ArrayList<Invitation>(pendingInvitations.values())));
            }
        }

        @Override
        public Intent getInvitationInboxIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_INVITATIONS");
        }
    }
}

// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/** Real-time rooms: the config's listeners hear how each call went, on the main thread. */
public interface RealTimeMultiplayer {

    interface ReliableMessageSentCallback {

        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    /** Makes a room with the invited or an auto-matched opponent: onRoomCreated, then onRoomConnected. */
    void create(GoogleApiClient client, RoomConfig config);

    /** Accepts the config's invitation: onJoinedRoom, then onRoomConnected. */
    void join(GoogleApiClient client, RoomConfig config);

    /** Leaves the room: onLeftRoom. */
    void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId);

    /** Sends to a participant of the room; returns the message's token, or -1 when it cannot be sent. */
    int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData,
            String roomId, String recipientParticipantId);

    /** The screen waiting for the room's players, to start for a result. */
    Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart);

    /** The screen picking opponents; its result data holds their player ids under "players". */
    Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers);
}

// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.multiplayer.realtime;

/** Hears how creating, joining and leaving a room went; room is null when statusCode is an error. */
public interface RoomUpdateListener {

    void onRoomCreated(int statusCode, Room room);

    void onJoinedRoom(int statusCode, Room room);

    void onLeftRoom(int statusCode, String roomId);

    void onRoomConnected(int statusCode, Room room);
}

// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.ArrayList;

/** A real-time room and the players in it. */
public interface Room {

    String getRoomId();

    /** The player ids of the room's participants, in the same order as getParticipantIds. */
    ArrayList<String> getParticipants();

    /** The participant id the player has in this room, or null when the player is not in it. */
    String getParticipantId(String playerId);

    ArrayList<String> getParticipantIds();
}

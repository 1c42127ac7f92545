// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.multiplayer.realtime;

/** A message from another participant of the room. */
public interface RealTimeMessage {

    byte[] getMessageData();
}

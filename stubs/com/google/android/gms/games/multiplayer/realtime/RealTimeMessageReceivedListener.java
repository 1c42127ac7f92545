// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.multiplayer.realtime;

/** Hears the messages other participants send. */
public interface RealTimeMessageReceivedListener {

    void onRealTimeMessageReceived(RealTimeMessage message);
}

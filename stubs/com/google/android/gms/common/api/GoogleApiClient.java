// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.common.api;

/**
 * A connection to the games service. GameHelper connects it when the player signs in; the Games calls answer
 * an error status while it is not connected.
 */
public class GoogleApiClient {

    private volatile boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}

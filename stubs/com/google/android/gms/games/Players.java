// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

/** The signed-in player. */
public interface Players {

    /** The signed-in player's id, or null when the client is not signed in. */
    String getCurrentPlayerId(GoogleApiClient client);
}

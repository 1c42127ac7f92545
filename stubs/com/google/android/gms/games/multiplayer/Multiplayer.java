// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.multiplayer;

/** Keys of the multiplayer screens' result data. */
public final class Multiplayer {

    /** The Invitation the player picked in the invitation inbox. */
    public static final String EXTRA_INVITATION = "invitation";

    private Multiplayer() {
    }
}

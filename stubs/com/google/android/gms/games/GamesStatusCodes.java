// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games;

/** Status codes the games service answers with. */
public final class GamesStatusCodes {

    public static final int STATUS_OK = 0;
    /** The client is not signed in. */
    public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
    /** No saved game of that name, and the caller did not ask to create one. */
    public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;
    public static final int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 4002;
    /** The snapshot was already committed and closed. */
    public static final int STATUS_SNAPSHOT_COMMIT_FAILED = 4003;
    public static final int STATUS_SNAPSHOT_CONFLICT = 4004;
    /** No such room or invitation, or nobody to play against. */
    public static final int STATUS_MULTIPLAYER_ERROR_INVALID_OPERATION = 6002;

    private GamesStatusCodes() {
    }
}

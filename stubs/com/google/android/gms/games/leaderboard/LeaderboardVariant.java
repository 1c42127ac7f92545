// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.leaderboard;

/** Which scores of a leaderboard: only the all-time, public one is kept here. */
public final class LeaderboardVariant {

    public static final int TIME_SPAN_ALL_TIME = 2;
    public static final int COLLECTION_PUBLIC = 0;

    private LeaderboardVariant() {
    }
}

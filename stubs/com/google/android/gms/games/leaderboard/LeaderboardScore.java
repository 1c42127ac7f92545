// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.leaderboard;

/** A score on a leaderboard. */
public interface LeaderboardScore {

    long getRawScore();
}

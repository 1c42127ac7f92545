// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/** Leaderboards: the player's best score per leaderboard id. */
public interface Leaderboards {

    interface LoadPlayerScoreResult extends Result {

        /** The player's score, or null when the player has none on the leaderboard. */
        LeaderboardScore getScore();
    }

    /** Keeps the score if it beats the player's best on that leaderboard. */
    void submitScore(GoogleApiClient client, String leaderboardId, long score);

    PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int timeSpan, int collection);

    /** The screen showing the leaderboard, to start for a result. */
    Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId);
}

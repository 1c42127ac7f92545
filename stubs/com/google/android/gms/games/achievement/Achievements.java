// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/** The player's achievements. */
public interface Achievements {

    void unlock(GoogleApiClient client, String achievementId);

    /** The screen listing the achievements, to start for a result. */
    Intent getAchievementsIntent(GoogleApiClient client);
}

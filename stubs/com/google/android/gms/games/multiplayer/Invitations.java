// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/** Invitations to real-time matches that the player has not accepted yet. */
public interface Invitations {

    interface LoadInvitationsResult extends Result {

        InvitationBuffer getInvitations();
    }

    /** The listener hears of each invitation received while its client is signed in. */
    void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener);

    PendingResult<LoadInvitationsResult> loadInvitations(GoogleApiClient client);

    /** The inbox screen; its result data holds the chosen Invitation under Multiplayer.EXTRA_INVITATION. */
    Intent getInvitationInboxIntent(GoogleApiClient client);
}

// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.multiplayer;

/** Hears of invitations arriving and going away. */
public interface OnInvitationReceivedListener {

    void onInvitationReceived(Invitation invitation);

    void onInvitationRemoved(String invitationId);
}

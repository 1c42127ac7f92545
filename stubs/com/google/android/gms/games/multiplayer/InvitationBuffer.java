// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.multiplayer;

/** The invitations loadInvitations found, to iterate over. */
public interface InvitationBuffer extends Iterable<Invitation> {

    /** Frees the buffer; the stand-in's list needs no freeing. */
    default void release() {
    }
}

// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.snapshot;

/** Changes to a saved game's description; no description is kept here, so there is only the empty change. */
public final class SnapshotMetadataChange {

    public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();

    private SnapshotMetadataChange() {
    }
}

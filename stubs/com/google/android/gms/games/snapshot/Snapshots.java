// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/** Saved games, kept by name. */
public interface Snapshots {

    /**
     * Unlike Play Games, this stub's result lacks conflict accessors such as
     * getConflictingSnapshot and offers only getSnapshot.
     */
    interface OpenSnapshotResult extends Result {

        /** The opened snapshot, or null when the status is an error. */
        Snapshot getSnapshot();
    }

    interface CommitSnapshotResult extends Result {
    }

    PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfMissing);

    /** Closes the snapshot and keeps nothing written to it. */
    void discardAndClose(GoogleApiClient client, Snapshot snapshot);

    /** Keeps the snapshot's bytes under its name and closes it. */
    PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot,
            SnapshotMetadataChange metadataChange);
}

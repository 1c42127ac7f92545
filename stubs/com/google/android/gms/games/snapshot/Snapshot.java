// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.snapshot;

/** An opened saved game. */
public interface Snapshot {

    SnapshotContents getSnapshotContents();
}

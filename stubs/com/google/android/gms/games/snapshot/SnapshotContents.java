// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

/** The bytes of an opened saved game. */
public interface SnapshotContents {

    /** The bytes as they are now: those last committed, or those written since the snapshot was opened. */
    byte[] readFully() throws IOException;

    /** Replaces the bytes, to be kept by commitAndClose; false when the snapshot is already closed. */
    boolean writeBytes(byte[] content);
}

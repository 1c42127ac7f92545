// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.common.api;

/** What a PendingResult answers: at least a status. */
public interface Result {

    Status getStatus();
}

// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.common.api;

/** Receives a call's result on the main thread. */
public interface ResultCallback<R extends Result> {

    void onResult(R result);
}

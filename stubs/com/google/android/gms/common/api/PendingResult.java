// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.common.api;

/** The answer to a call, handed to the callback on the main thread after the call has returned. */
public interface PendingResult<R extends Result> {

    void setResultCallback(ResultCallback<R> callback);
}

// Stand-in for Google Play services' ResultCallback: receives the answer of a cloud store call.
package com.google.android.gms.common.api;

/**
 * Called on the main thread with the result of a pending call.
 */
public interface ResultCallback<R> {

    void onResult(R result);
}

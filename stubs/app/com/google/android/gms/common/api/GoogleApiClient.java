// Stand-in for Google Play services' GoogleApiClient: the sign-in service; connecting signs the player in.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Connection to the sign-in service. A connection attempt ends on the main thread and is reported
 * to the callbacks given at construction.
 */
public class GoogleApiClient {

    /**
     * Set only by tests: while true every connection attempt fails.
     */
    public static boolean failConnections = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConnectionCallbacks callbacks;
    private boolean connected;
    private boolean connecting;

    public GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Starts a connection attempt unless connected or connecting already.
     */
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A disconnect before this runs cancels the attempt.
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = !failConnections;
                if (connected) {
                    callbacks.onConnected();
                } else {
                    // No ConnectionResult is passed, unlike the real client, whose failure
                    // listener gets one to resolve.
                    callbacks.onConnectionFailed();
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    /**
     * Outcome of a connection attempt.
     */
    public interface ConnectionCallbacks {

        void onConnected();

        void onConnectionFailed();
    }
}

package com.dalroto.core.gameservices.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs the player in to the game services while an activity is started, and reports the outcome
 * of each connection attempt to its listener.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {

    private static final String TAG = "GameHelper";

    /**
     * The clients asked for (4: cloud save)
     */
    private final int mRequestedClients;

    private boolean mDebugLog = false;

    private GoogleApiClient mGoogleApiClient;

    private GameHelperListener mListener;

    public GameHelper(Activity activity, int clientsToUse) {
        mRequestedClients = clientsToUse;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    /**
     * Builds the client; the listener hears of every connection attempt.
     */
    public void setup(GameHelperListener listener) {
        // Must run before onStart, onStop and beginUserInitiatedSignIn, which use the client built
        // here without a null check.
        mListener = listener;
        debugLog("Setup: clients " + mRequestedClients);
        mGoogleApiClient = new GoogleApiClient(this);
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Connects, signing the player in
     */
    public void onStart(Activity activity) {
        debugLog("onStart: connecting");
        // Each start connects again and onStop disconnects, so calls should follow the activity's
        // start and stop in pairs.
        mGoogleApiClient.connect();
    }

    /**
     * Disconnects
     */
    public void onStop() {
        debugLog("onStop: disconnecting");
        mGoogleApiClient.disconnect();
    }

    /**
     * No sign-in screen is started by this helper, so there is no result of its own to handle.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        debugLog("onActivityResult: request " + requestCode + ", response " + responseCode);
    }

    /**
     * Signs in at the user's request; an already signed in player is reported as such.
     */
    public void beginUserInitiatedSignIn() {
        debugLog("beginUserInitiatedSignIn");
        // A connected client is not asked to connect again; the listener hears of success at once,
        // on the caller's thread.
        if (mGoogleApiClient.isConnected()) {
            mListener.onSignInSucceeded();
        } else {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected() {
        // Every connection is reported as a sign-in success, including the automatic one made in
        // onStart.
        debugLog("Connected");
        mListener.onSignInSucceeded();
    }

    @Override
    public void onConnectionFailed() {
        // Failure is reported the same way, whatever started the attempt.
        debugLog("Connection failed");
        mListener.onSignInFailed();
    }

    private void debugLog(String message) {
        // Off by default; enableDebugLog turns on Log.d output under the GameHelper tag.
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }

    /**
     * Listener for sign-in success or failure events.
     */
    public interface GameHelperListener {

        /**
         * Called when sign-in fails.
         */
        void onSignInFailed();

        /**
         * Called when sign-in succeeds.
         */
        void onSignInSucceeded();
    }
}

package com.dalroto.core.gameservices;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dalroto.core.R;
import com.dalroto.core.application.BaseApplication;
import com.dalroto.core.gameservices.google.GameHelper;

import java.lang.ref.WeakReference;

/**
 * This class provides an API on top of the {@link com.dalroto.core.gameservices.google.GameHelper} class.
 */
public class CloudLoadHelper implements GameHelper.GameHelperListener {

    private static final String TAG = "CloudSyncHelper";

    // The game helper object. This class is mainly a wrapper around this object.
    protected GameHelper mGameHelper;

    /**
     * The WeakReference of the activity that makes use of this GoogleHelper library
     */
    private WeakReference<Activity> activityReference;

    /**
     * Application that implements CloudSyncService interface
     */
    private WeakReference<BaseApplication> applicationReference;

    /**
     * Delegate that handles the function performed at the end of the Cloud synchronization
     */
    private WeakReference<Delegate> delegateReference;

    /**
     * Held weakly, so the activity, application and delegate must stay alive elsewhere while this
     * helper is in use.
     */
    public CloudLoadHelper(Activity activity, BaseApplication application, Delegate delegate){

        activityReference = new WeakReference<>(activity);
        applicationReference = new WeakReference<>(application);
        delegateReference = new WeakReference<>(delegate);
    }

    /**
     * Setup the helper
     */
    public void setup(){

        // Any reference may have been cleared by now, and none is checked for null before use.
        final Activity activity = activityReference.get();
        final BaseApplication application = applicationReference.get();
        final Delegate delegate = delegateReference.get();

        // Set the OnCloudSyncLoadListener listener
        application.setOnCloudLoaderListener(new CloudSyncLoadListener(delegate));

        // Create the game helper class
        mGameHelper = new GameHelper(activity, 4);
        // Debug logging is always on for this helper.
        mGameHelper.enableDebugLog(true);
        mGameHelper.setup(this);
    }

    /**
     * Destroy
     */
    public void onDestroy(){

        // Clearing the listener stops load results from reaching a delegate that is being
        // destroyed.
        BaseApplication application = applicationReference.get();

        // Remove the OnCloudSyncLoadListener listener
        application.setOnCloudLoaderListener(null);

        if (mGameHelper != null){
            mGameHelper = null;
        }
    }

    /**
     * Forward on start
     */
    public void onStart() {
        final Activity activity = activityReference.get();
        mGameHelper.onStart(activity);
    }

    /**
     * Forward on stop
     */
    public void onStop() {
        BaseApplication application = applicationReference.get();
        // The client is released before the helper stops, and only if it is still the one the
        // service holds.
        application.releaseGoogleApiClient(mGameHelper.getApiClient());
        mGameHelper.onStop();
    }

    /**
     * Forward on activity result result
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        mGameHelper.onActivityResult(requestCode, responseCode, intent);
    }

    /**
     * Handle what happens when the user sign in correctly. It will invoke the loadFromCloud from application
     */
    @Override
    public void onSignInSucceeded() {
        final BaseApplication application = applicationReference.get();
        Log.d(TAG, "Connected to Game services");
        // The client must be set before loading, because loadFromCloud does nothing until the
        // service sees a connected or connecting client.
        application.setupGoogleApiClient(mGameHelper.getApiClient());
        application.loadFromCloud();
    }

    /**
     * Handle what happens when the user sign in incorrectly. It will show a toast and notify the delegate
     */
    @Override
    public void onSignInFailed() {
        Log.d(TAG, "Not connected to Game services");
        final Activity activity = activityReference.get();
        final Delegate delegate = delegateReference.get();
        // Uses the application context so the toast does not depend on the activity staying alive.
        Toast.makeText(activity.getApplicationContext(),
                R.string.not_connection_to_game_services,
                Toast.LENGTH_LONG).show();

        delegate.signInFailed();
    }

    /**
     * Sign in the user. It will show the sign in screen to Play Game Services account selection if necessary
     */
    public void doUserSignIn(){
        mGameHelper.beginUserInitiatedSignIn();
    }

    /**
     * Listener that's calls after the data loaded from the cloud
     */
    static class CloudSyncLoadListener implements OnCloudSyncLoadListener {

        /**
         * A strong reference, unlike the helper's weak one, so the delegate is kept alive for as
         * long as the service keeps this listener.
         */
        Delegate delegate;

        CloudSyncLoadListener(Delegate delegate){
            this.delegate = delegate;
        }

        /**
         * @see OnCloudSyncLoadListener#dataLoadedFromCloud(boolean)
         */
        @Override
        public void dataLoadedFromCloud(boolean isFinishedOK) {

            if (isFinishedOK) {
                delegate.configurationUpdatedFromCloud();
            } else {
                delegate.configurationNotUpdatedFromCloud();
            }
        }
    }

    /**
     * The delegate handles what happen after setting sign in operation
     */
    public interface Delegate {

        /**
         * Behavior to be performed during a sign in failed
         */
        void signInFailed();

        /**
         * Behavior to be performed when the configuration has been successfully loaded from the cloud
         */
        void configurationUpdatedFromCloud();

        /**
         * Behavior to be performed when the configuration has not been successfully loaded from the cloud
         */
        void configurationNotUpdatedFromCloud();
    }
}

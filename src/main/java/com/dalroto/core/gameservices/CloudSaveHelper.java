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
public class CloudSaveHelper implements GameHelper.GameHelperListener {

    /**
     * Same log tag as the load helper, so log lines from both helpers look alike.
     */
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
     * Held weakly, so callers must keep the activity, application and delegate alive while the
     * helper is in use.
     */
    public CloudSaveHelper(Activity activity, BaseApplication application, Delegate delegate){
        activityReference = new WeakReference<>(activity);
        applicationReference = new WeakReference<>(application);
        delegateReference = new WeakReference<>(delegate);
    }

    /**
     * Setup the helper
     */
    public void setup(){

        final Activity activity = activityReference.get();
        final BaseApplication application = applicationReference.get();
        final Delegate delegate = delegateReference.get();

        // Set the OnCloudSaveListener listener
        application.setOnCloudSaveListener(new CloudSyncSaveListener(delegate));

        // Create the game helper class
        mGameHelper = new GameHelper(activity, 4);
        mGameHelper.enableDebugLog(true);
        mGameHelper.setup(this);
    }

    /**
     * Destroy
     */
    public void onDestroy(){

        CloudSyncService application = applicationReference.get();

        // Remove the OnCloudSaveListener listener
        application.setOnCloudSaveListener(null);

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
        // Releases only if the service still holds this same client, then stops the helper.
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
     * @see GameHelper.GameHelperListener#onSignInSucceeded()
     */
    @Override
    public void onSignInSucceeded() {
        final BaseApplication application = applicationReference.get();

        Log.d(TAG, "Connected to Game services");
        // The client must be set first, since saveToCloud only uploads when the service sees a
        // connected or connecting client.
        application.setupGoogleApiClient(mGameHelper.getApiClient());
        // Uploads the current data from getData.
        application.saveToCloud();
    }

    /**
     * @see GameHelper.GameHelperListener#onSignInFailed()
     */
    @Override
    public void onSignInFailed() {
        Log.d(TAG, "Not connected to Game services");

        final Activity activity = activityReference.get();
        final Delegate delegate = delegateReference.get();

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
     * Listener that's calls after the data has been saved to the cloud
     */
    static class CloudSyncSaveListener implements OnCloudSyncSaveListener {

        /**
         * A strong reference, so the delegate lives as long as the service keeps this listener.
         */
        Delegate delegate;

        CloudSyncSaveListener(Delegate delegate){
            this.delegate = delegate;
        }

        /**
         * @see OnCloudSyncSaveListener#dataSavedToCloud()
         */
        @Override
        public void dataSavedToCloud() {
            delegate.configurationSavedToCloud();
        }

        /**
         * @see OnCloudSyncSaveListener#dataNotSavedToCloud()
         */
        @Override
        public void dataNotSavedToCloud() {
            delegate.configurationNotSavedToCloud();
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
         * Behavior to be performed when the configuration has been successfully uploaded to the cloud
         */
        void configurationSavedToCloud();

        /**
         * Behavior to be performed when the configuration has not been successfully saved to the cloud
         */
        void configurationNotSavedToCloud();
    }
}

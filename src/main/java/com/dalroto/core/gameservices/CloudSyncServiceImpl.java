package com.dalroto.core.gameservices;

import android.util.Log;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.dalroto.core.data.ApplicationData;

import java.lang.ref.WeakReference;

/**
 * Implementation of the {@link CloudSyncService} interface. Manage all cloud calls and handler the necessary callbacks to perfrom the action
 */
public class CloudSyncServiceImpl implements CloudSyncService {

    public static final int CLOUD_KEY = 1;

    private static final String LOG_TAG = "CloudSyncServiceImpl";

    /**
     * Set once cloud data has been merged; later loads answer from this flag and never reach the
     * cloud again for the lifetime of this instance.
     */
    private boolean dataLoadedFromCloud;

    private GoogleApiClient googleApiClient;
    /**
     * The delegate is held weakly, so the application must outlive this instance.
     */
    private WeakReference<Delegate> delegateReference;

    private OnCloudSyncLoadListener cloudSyncLoadListener;
    private OnCloudSyncSaveListener mCloudSyncSaveListener;

    public CloudSyncServiceImpl(Delegate delegate){
        delegateReference = new WeakReference<>(delegate);
    }

    /**
     * @see CloudSyncService#isCloudServiceReady()
     */
    @Override
    public boolean isCloudServiceReady() {
        // A client that is still connecting also counts as ready.
        return googleApiClient != null && (googleApiClient.isConnected() || googleApiClient.isConnecting());
    }

    /**
     * @see CloudSyncService#setupGoogleApiClient(GoogleApiClient)
     */
    @Override
    public void setupGoogleApiClient(GoogleApiClient googleApiClient){
        this.googleApiClient = googleApiClient;
    }

    /**
     * @see CloudSyncService#releaseGoogleApiClient(GoogleApiClient)
     */
    @Override
    public void releaseGoogleApiClient(GoogleApiClient googleApiClient){
        // Clears the field only for the same client instance, so a stale release cannot drop a
        // newer client.
        if (this.googleApiClient == googleApiClient) {
            this.googleApiClient = null;
        }
    }

    /**
     * @see CloudSyncService#setOnCloudLoaderListener(OnCloudSyncLoadListener)
     */
    @Override
    public void setOnCloudLoaderListener(OnCloudSyncLoadListener listener){
        cloudSyncLoadListener = listener;
    }

    /**
     * @see CloudSyncService#setOnCloudSaveListener(OnCloudSyncSaveListener)
     */
    @Override
    public void setOnCloudSaveListener(OnCloudSyncSaveListener listener){
        mCloudSyncSaveListener = listener;
    }

    /**
     * @see CloudSyncService#saveToCloud(ApplicationData)
     */
    @Override
    public void saveToCloud(ApplicationData data){

        Log.d(LOG_TAG, "Saving configuration to cloud");

        if (googleApiClient == null){
            Log.d(LOG_TAG, "Cloud save not possible. GoogleApiClient has not been set up");
        }else {
            ResultCallback<AppStateManager.StateResult> mResultCallback = new SaveStateManagerCallback(this);
            // Uses updateImmediate, so the write is sent straight away; the result arrives on
            // SaveStateManagerCallback.
            AppStateManager.updateImmediate(googleApiClient, CLOUD_KEY, data.toBytes()).setResultCallback(mResultCallback);
        }
    }

    /**
     * @see CloudSyncService#loadFromCloud()
     */
    @Override
    public void loadFromCloud() {

        Log.d(LOG_TAG, "Load configuration from cloud");

        // Only a load that merged data sets the flag; after a failed load or an unresolved
        // conflict the cloud is asked again.
        if (dataLoadedFromCloud) {

            Log.d(LOG_TAG, "Configuration is already available");
            if (cloudSyncLoadListener != null) {
                cloudSyncLoadListener.dataLoadedFromCloud(true);
            }

        } else if (googleApiClient == null) {  // Check if GoogleApiClient has been set up

            // No listener is notified on this path.
            Log.d(LOG_TAG, "The user has not signed in. It can be retrieved");

        } else {

            Log.d(LOG_TAG, "Retrieving configuration from the cloud");
            ResultCallback<AppStateManager.StateResult> mResultCallback = new LoadStateManagerCallback(this);
            AppStateManager.load(googleApiClient, CLOUD_KEY).setResultCallback(mResultCallback);
        }
    }

    /**
     * Processes data from the cloud
     * @param result
     *          result of a request to the cloud
     * @return Whether or not the data has been merged from cloud
     */
    private boolean processStateLoaded(AppStateManager.StateLoadedResult result)
    {
        Log.d(LOG_TAG, "Data retrieved from the cloud");

        final Delegate delegate = delegateReference.get();

        switch (result.getStatus().getStatusCode()) {

            case 0: {
                Log.d(LOG_TAG, "Cloud sync: State loaded from the cloud");
                // Status 0 is the only case that merges data and reports success.
                delegate.mergeData(result);
                return true;
            }
            case 2: {
                Log.d(LOG_TAG, "Cloud sync: Require client reconnect");
                break;
            }
            case 3: {
                Log.d(LOG_TAG, "Cloud sync: Network error but we have local data");
                break;
            }
            case 4: {
                Log.d(LOG_TAG, "Cloud sync: Network error no data");
                break;
            }
            case 7: {
                Log.d(LOG_TAG, "Cloud sync: Developer can not use features of Google Play");
                break;
            }
            case 2002: {
                Log.d(LOG_TAG, "Cloud sync: There is no data in the cloud");
                break;
            }
            default:{
                Log.d(LOG_TAG, String.format("Cloud sync: Error %s : %d", result.toString(), result.getStatus().getStatusCode()));
                break;
            }
        }

        return false;
    }

    /**
     * Process data conflict between the cloud and device
     */
    private void processStateConflict(AppStateManager.StateConflictResult result) {

        Log.d(LOG_TAG, "There is a conflict between the device and the cloud");

        Delegate delegate = delegateReference.get();

        // Returning non-null resolves the conflict with those bytes, and the result goes back
        // through the load callback, which can repeat this step if another conflict comes up.
        byte[] cloudData = delegate.resolve(result);
        if (cloudData != null) {
            ResultCallback<AppStateManager.StateResult> mResultCallback = new LoadStateManagerCallback(this);
            AppStateManager.resolve(googleApiClient, result.getStateKey(), result.getResolvedVersion(), cloudData).setResultCallback(mResultCallback);
        } else {
            // An unresolved conflict leaves the load undone, so a later load tries again.
            if (cloudSyncLoadListener != null) {
                cloudSyncLoadListener.dataLoadedFromCloud(false);
            }
        }
    }

    /**
     * Delegate that handles the behavior in cloud operations
     */
    public interface Delegate {

        /**
         * Behavior to be performed when there is data in the cloud
         *
         * @param result
         *            Struct that contains the data in the cloud
         */
        void mergeData(AppStateManager.StateLoadedResult result);
        /**
         * Behavior to be performed when there is conflict between the data of the device and the cloud
         *
         * @param result
         *            Result struct of the conflict between the cloud and device
         * @return Resolved data, or null if the conflict was not resolved
         */
        byte[] resolve(AppStateManager.StateConflictResult result);
    }

    /**
     * Handles the result of an operation to save in the cloud
     */
    static class SaveStateManagerCallback implements ResultCallback<AppStateManager.StateResult>{

        /**
         * Held weakly; if the service has been collected, impl is null and the callback throws.
         */
        WeakReference<CloudSyncServiceImpl> implReference;

        SaveStateManagerCallback(CloudSyncServiceImpl impl){
            implReference = new WeakReference<>(impl);
        }

        @Override
        public void onResult(AppStateManager.StateResult result) {

            Log.d(LOG_TAG, "Cloud save");

            CloudSyncServiceImpl impl = implReference.get();

            // A null result and any non-zero status are both reported as a failed save.
            if (result == null || result.getStatus().getStatusCode() != 0){
                if (impl.mCloudSyncSaveListener != null) {
                    impl.mCloudSyncSaveListener.dataNotSavedToCloud();
                }
            } else {
                if (impl.mCloudSyncSaveListener != null) {
                    impl.mCloudSyncSaveListener.dataSavedToCloud();
                }
            }
        }
    }

    /**
     * Handles the result of an operation to retrieve the cloud
     */
    static class LoadStateManagerCallback implements ResultCallback<AppStateManager.StateResult>{

        WeakReference<CloudSyncServiceImpl> implReference;

        LoadStateManagerCallback(CloudSyncServiceImpl impl){
            implReference = new WeakReference<>(impl);
        }

        @Override
        public void onResult(AppStateManager.StateResult result) {

            CloudSyncServiceImpl impl = implReference.get();

            // result is used without a null check, unlike in the save callback.
            AppStateManager.StateConflictResult conflictResult = result.getConflictResult();
            AppStateManager.StateLoadedResult loadedResult = result.getLoadedResult();

            Log.d(LOG_TAG, "Configuration retrieved from the cloud");

            if (loadedResult != null) {

                // Only merged data counts as loaded; a failed status lets later loads retry.
                boolean isDataLoaded = impl.processStateLoaded(loadedResult);
                impl.dataLoadedFromCloud = isDataLoaded;
                if (impl.cloudSyncLoadListener != null) {
                    impl.cloudSyncLoadListener.dataLoadedFromCloud(isDataLoaded);
                }

            } else if (conflictResult != null) {

                impl.processStateConflict(conflictResult);

            }
        }
    }
}

package com.dalroto.core.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.dalroto.core.data.ApplicationData;
import com.dalroto.core.gameservices.CloudSyncService;
import com.dalroto.core.gameservices.CloudSyncServiceImpl;
import com.dalroto.core.gameservices.OnCloudSyncLoadListener;
import com.dalroto.core.gameservices.OnCloudSyncSaveListener;

/**
 * Serves as its own cloud sync facade, as the delegate the cloud implementation is built with, and
 * as the save listener that marks data synced once an upload succeeds.
 */
public abstract class BaseApplication extends Application implements CloudSyncService,
                                                                     CloudSyncServiceImpl.Delegate,
                                                                     OnCloudSyncSaveListener
{
    private static final String LOG_TAG = "BaseApplication";

    /**
     * Cloud service implementation
     */
    private CloudSyncServiceImpl mCloudSyncApplicationImpl;

    /**
     * Value to be saved for games that set up with a third element (Cloud)
     */
    private boolean mUseCloudSave;

    /**
     * Class that contains data application
     */
    private ApplicationData applicationData;

    /***
     * Name of the application preferences file
     */
    protected static final String APPLICATION_PREFERENCES = "ApplicationPreferences";

    private static final String LICENSE_VERIFICATION_PREFS = "LICENSE_VERFICATION";
    private Integer licenseStatus = null;


    /**
     * Constructor
     *
     * @param useCloudSave
     *         Whether or not to use a third element (Cloud)
     */
    public BaseApplication(boolean useCloudSave)
    {
        // Read only when the cloud implementation is first created, so setting it later has no
        // effect on which save listener is installed.
        mUseCloudSave = useCloudSave;
    }

    /**
     * @return Data application
     */
    public ApplicationData getData()
    {
        // Lazy load: device data is tried first and fresh data is created only when the device has
        // none, so the result is never null unless createApplicationData returns null.
        if (applicationData == null) {
            applicationData = getDataInDevice();

            if (applicationData == null){
                applicationData = createApplicationData();
            }
        }
        return applicationData;
    }

    /**
     * Create application data for a new game
     *
     * @return ApplicationData
     */
    protected abstract ApplicationData createApplicationData();

    /**
     * Obtain application data stored in the device
     *
     * @return ApplicationData
     */
    protected abstract ApplicationData getDataInDevice();

    /**
     * Save application data
     */
    public void saveData(){
        saveDataInDevice();
    }

    /**
     * Store application data in the device
     */
    protected abstract void saveDataInDevice();

    /**
     * Merge application data
     *
     * @param dataToMerge
     *         Application data cloud
     */
    public void mergeData(ApplicationData dataToMerge){
        // Replaces the cached instance with whatever merge returns, so callers holding the old
        // reference keep a stale copy.
        applicationData = getData().merge(dataToMerge);
    }

    /**
     * Get google play package name
     */
    protected abstract String getGooglePlayPackage();

    public boolean isGooglePlay(){
        // A substring match, so any package name containing the Google Play package passes the
        // check.
        return getPackageName() != null &&
                getPackageName().contains(getGooglePlayPackage());
    }

    // License status values: 256 licensed, 561 not licensed, 291 not checked yet (default)
    public boolean isLVL(){
        return getLicenseStatus() == 256;
    }

    public boolean hasLVLBeenChecked(){
        // True once a licensed or not-licensed result has been stored, since the stored default is
        // 291.
        return getLicenseStatus() != 291;
    }

    public void setLVL(int licenseStatus){

        SharedPreferences prefs = getSharedPreferences(APPLICATION_PREFERENCES, Context.MODE_PRIVATE);
        int status = prefs.getInt(LICENSE_VERIFICATION_PREFS, 291);

        Log.d(LOG_TAG, String.format("LVL checked: %d", licenseStatus));

        // The license result is written only once: after a 256 or 561 is stored, later calls leave
        // both the preference and the cached field unchanged, and any other value is ignored.
        if(status == 291 &&
                (licenseStatus == 256 ||
                        licenseStatus == 561)) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(LICENSE_VERIFICATION_PREFS, licenseStatus);
            // commit writes synchronously, so the stored status is on disk before the cached field
            // is updated.
            editor.commit();

            this.licenseStatus = licenseStatus;
        }
    }

    private int getLicenseStatus(){

        // Cached after the first read; setLVL refreshes the cache only when it actually stores a
        // new value.
        if(licenseStatus == null){
            SharedPreferences prefs = getSharedPreferences(APPLICATION_PREFERENCES, Context.MODE_PRIVATE);
            licenseStatus = prefs.getInt(LICENSE_VERIFICATION_PREFS, 291);
        }

        Log.d(LOG_TAG, String.format("License status: %d", licenseStatus));

        return licenseStatus;
    }

    /**
     * Is the cloud service available?
     */
    @Override
    public boolean isCloudServiceReady()
    {
        // Creates the cloud implementation on first use, so this never returns null, but it
        // reports false until a client has been set up.
        return getCloudSyncService().isCloudServiceReady();
    }

    /**
     * Loads game data from the cloud
     */
    @Override
    public void loadFromCloud()
    {
        // When no client is connected or connecting the request is only logged, and no load
        // listener is called.
        if (isCloudServiceReady()) {
            getCloudSyncService().loadFromCloud();
        } else {
            Log.e(LOG_TAG, "CloudSyncService is not ready (googleApiClient was not assigned)");
        }
    }

    /**
     * Save data to the cloud
     */
    public void saveToCloud(){
        saveToCloud(getData());
    }

    /**
     * Save data to the cloud
     *
     * @param data
     *         Data to store in cloud
     */
    @Override
    public void saveToCloud(ApplicationData data){
        // When not ready, the save is only logged and neither save listener callback fires, so
        // callers waiting on one get no answer.
        if (isCloudServiceReady()) {
            getCloudSyncService().saveToCloud(data);
        } else {
            Log.e(LOG_TAG, "CloudSyncService is not ready (googleApiClient was not assigned)");
        }
    }

    /**
     * Set the GoogleApiClient to do cloud calls
     *
     * @param googleApiClient
     *         GoogleApiClient entity
     */
    @Override
    public void setupGoogleApiClient(GoogleApiClient googleApiClient)
    {
        getCloudSyncService().setupGoogleApiClient(googleApiClient);
    }

    /**
     * Release the GoogleApiClient
     *
     * @param googleApiClient
     */
    @Override
    public void releaseGoogleApiClient(GoogleApiClient googleApiClient)
    {
        getCloudSyncService().releaseGoogleApiClient(googleApiClient);
    }

    /**
     * @param listener
     *         The interface of the listener
     */
    @Override
    public void setOnCloudLoaderListener(OnCloudSyncLoadListener listener)
    {
        getCloudSyncService().setOnCloudLoaderListener(listener);
    }

    /**
     * @param listener
     *         The interface of the listener
     */
    @Override
    public void setOnCloudSaveListener(OnCloudSyncSaveListener listener){
        getCloudSyncService().setOnCloudSaveListener(listener);
    }

    /****************************************************************************************************
     *                                                                                                  *
     *                OnCloudSaveListener implementation (This is only for games that have cloud save)       *
     *                                                                                                  *
     ****************************************************************************************************/

    @Override
    public void dataSavedToCloud() {
        Log.d(LOG_TAG, "Data synchronized to cloud");
        // Marks the data synced and then persists it, so the sync flag survives a restart.
        getData().setSync(true);
        saveDataInDevice();
    }

    @Override
    public void dataNotSavedToCloud() {
        Log.d(LOG_TAG, "Data not synchronized to cloud");
    }

    /****************************************************************************************************
     *                                                                                                  *
     *                                PRIVATE CONSTRUCTIONS                                             *
     *                                                                                                  *
     ****************************************************************************************************/

    /**
     * Get the CloudSyncService
     *
     * @return The CloudSaveService manager
     */
    private CloudSyncService getCloudSyncService()
    {
        // Built once with this application as its delegate; the save listener is installed only
        // for cloud-save games, and setOnCloudSaveListener may replace it later.
        if (mCloudSyncApplicationImpl == null) {
            mCloudSyncApplicationImpl = new CloudSyncServiceImpl(this);
            if (mUseCloudSave) {
                mCloudSyncApplicationImpl.setOnCloudSaveListener(this);
            }
        }
        return mCloudSyncApplicationImpl;
    }
}

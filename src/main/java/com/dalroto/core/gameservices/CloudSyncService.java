package com.dalroto.core.gameservices;

import com.google.android.gms.common.api.GoogleApiClient;
import com.dalroto.core.data.ApplicationData;

/**
 * Interface that enables cloud storage.
 */
public interface CloudSyncService {

    /**
     * @return Whether or not Google Apliclient has been configured and is operational
     */
    boolean isCloudServiceReady();

    /**
     * Sets up the GoogleApiClient for transmitting data to the cloud
     *
     * @param googleApiClient
     *         Connection to Google Play Services
     * @see #releaseGoogleApiClient
     */
    void setupGoogleApiClient(GoogleApiClient googleApiClient);

    /**
     * Releases the GoogleApiClient
     *
     * @param googleApiClient
     *         Connection to Google Play Services
     * @see #setupGoogleApiClient
     */
    void releaseGoogleApiClient(GoogleApiClient googleApiClient);

    /**
     * Configure a listener that will be called when loading data in the cloud has finished
     *
     * @param listener
     */
    void setOnCloudLoaderListener(OnCloudSyncLoadListener listener);

    /**
     * Configure a listener that will be called when saving data in the cloud has finished
     *
     * @param listener
     */
    void setOnCloudSaveListener(OnCloudSyncSaveListener listener);

    /**
     * Loads the configuration from the cloud, then updates the existing configuration. Before this method is called, the
     * user must be logged in or it cannot download the configuration
     *
     * @see #isCloudServiceReady
     * @see #setupGoogleApiClient
     * @see #releaseGoogleApiClient
     */
    void loadFromCloud();

    /**
     * Save the configuration to the cloud. Before this method is called, the player must be connected or it cannot save
     *
     * @param data
     *         Data to save to the cloud
     */
    void saveToCloud(ApplicationData data);
}

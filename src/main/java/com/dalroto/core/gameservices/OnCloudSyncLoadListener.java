package com.dalroto.core.gameservices;

/**
 * Interface that listens to the outcome of retrieving data from the cloud
 */
public interface OnCloudSyncLoadListener {

    /**
     * Behavior to be performed when data has been loaded from the cloud
     *
     * @param isFinishedOK
     *         data is it loaded from the cloud?
     */
    void dataLoadedFromCloud(boolean isFinishedOK);
}

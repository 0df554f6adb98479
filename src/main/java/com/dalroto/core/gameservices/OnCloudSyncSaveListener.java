package com.dalroto.core.gameservices;

/**
 * Interface that listens to the result of saving data to the cloud
 */
public interface OnCloudSyncSaveListener {
    /**
     * Conduct those operations to be performed when data has been saved to the cloud
     */
    void dataSavedToCloud();

    /**
     * Called on a null result or any non-zero save status.
     */
    void dataNotSavedToCloud();
}

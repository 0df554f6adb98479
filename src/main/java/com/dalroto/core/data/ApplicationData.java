package com.dalroto.core.data;

import android.content.SharedPreferences;

/**
 * Holds the app's data; its text form from toString is what is stored on the device and sent to
 * the cloud.
 */
public abstract class ApplicationData {

    private boolean mSync;

    /**
     * Load data from Json
     *
     * @param data json of the saved data
     * @exception DataException
     */
    public abstract void loadFromJson(String data) throws DataException;

    /**
     * Return true when game data has been synchronized whit the cloud
     * @return boolean
     */
    public boolean isSync() {
        return mSync;
    }

    /**
     * Set the value for {@link #isSync()}
     */
    public void setSync(boolean sync){
        mSync = sync;
    }

    public void save(SharedPreferences prefs, String key) {
        SharedPreferences.Editor editor = prefs.edit();
        // Stores toString, so subclasses must produce text that loadFromJson can read back.
        editor.putString(key, toString());
        editor.commit();
    }

    public byte[] toBytes(){
        // Uses the platform default charset.
        return toString().getBytes();
    }

    /**
     * Merge application data
     *
     * @param applicationData Application data cloud
     *
     * @return Application data
     */
    public abstract ApplicationData merge(ApplicationData applicationData);
}

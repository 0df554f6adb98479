// Stand-in for Google Play services' AppStateManager: the cloud store, keeping each key's bytes in memory for the process.
package com.google.android.gms.appstate;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Cloud store of byte arrays by key. Each call answers through a ResultCallback on the main thread.
 */
public final class AppStateManager {

    /**
     * Status of a load of a key that was never written.
     */
    private static final int STATUS_NO_DATA = 2002;

    private static final Map<Integer, byte[]> STORE = new HashMap<>();

    private AppStateManager() {
    }

    /**
     * Answers status 0 with the stored bytes, or status 2002 when the key was never written.
     */
    public static PendingStateResult load(GoogleApiClient client, int stateKey) {
        byte[] data;
        synchronized (STORE) {
            data = STORE.get(stateKey);
        }
        return new PendingStateResult(new StateResult(data == null ? STATUS_NO_DATA : 0, data));
    }

    /**
     * Stores the bytes under the key and answers status 0.
     */
    public static PendingStateResult updateImmediate(GoogleApiClient client, int stateKey, byte[] data) {
        synchronized (STORE) {
            // The array is stored, not copied, so a caller changing it later changes what load
            // answers; the real service keeps its own copy.
            STORE.put(stateKey, data);
        }
        return new PendingStateResult(new StateResult(0, data));
    }

    /**
     * Stores the resolved bytes under the key and answers as a load does.
     */
    public static PendingStateResult resolve(GoogleApiClient client, int stateKey, String resolvedVersion, byte[] resolvedData) {
        // resolvedVersion is ignored, so any resolution overwrites; the real service checks it
        // against the server's version and can answer with a new conflict.
        updateImmediate(client, stateKey, resolvedData);
        return load(client, stateKey);
    }

    /**
     * Empties the store; for tests that need a cloud with nothing saved.
     */
    public static void clear() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    /**
     * Answer of a call, handed to the callback on the main thread.
     */
    public static class PendingStateResult {

        private final StateResult result;

        PendingStateResult(StateResult result) {
            this.result = result;
        }

        public void setResultCallback(final ResultCallback<StateResult> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    /**
     * Code of the outcome of a call: 0 for success.
     */
    public static class Status {

        private final int statusCode;

        Status(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    /**
     * Result of a call: a loaded result, or a conflict (one device never makes one here).
     */
    public static class StateResult {

        private final StateLoadedResult loadedResult;

        StateResult(int statusCode, byte[] data) {
            loadedResult = new StateLoadedResult(new Status(statusCode), data);
        }

        public Status getStatus() {
            return loadedResult.getStatus();
        }

        public StateLoadedResult getLoadedResult() {
            return loadedResult;
        }

        public StateConflictResult getConflictResult() {
            return null;
        }
    }

    /**
     * The bytes stored under a key, with the status of the call.
     */
    public static class StateLoadedResult {

        private final Status status;
        private final byte[] localData;

        StateLoadedResult(Status status, byte[] localData) {
            this.status = status;
            this.localData = localData;
        }

        public Status getStatus() {
            return status;
        }

        public byte[] getLocalData() {
            return localData;
        }
    }

    /**
     * Server and device data that differ for a key; resolve with getResolvedVersion.
     */
    public static class StateConflictResult {

        private final int stateKey;
        private final String resolvedVersion;
        private final byte[] localData;
        private final byte[] serverData;

        public StateConflictResult(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData) {
            this.stateKey = stateKey;
            this.resolvedVersion = resolvedVersion;
            this.localData = localData;
            this.serverData = serverData;
        }

        public int getStateKey() {
            return stateKey;
        }

        public String getResolvedVersion() {
            return resolvedVersion;
        }

        public byte[] getLocalData() {
            return localData;
        }

        public byte[] getServerData() {
            return serverData;
        }
    }
}

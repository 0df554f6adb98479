/*
 * Callback contract for a request task: it receives the task handle, a percentage of progress, and
 * one outcome tagged with the request type.
 */
package com.dalroto.core.api;

import android.os.AsyncTask;

public interface ApiDelegate {
    void setRequestTask(AsyncTask<?, ?, ?> requestTask);

    void requestStatus(int requestType, long percentage);

    void requestSucceded(Object response, int requestType);

    void requestCancelled(int requestType);

    void requestFailed(String errorMessage, int requestType);
}

/*
 * Receives ApiThreadBase outcomes on the UI thread, tagged by request type; requestError gets
 * status 0 when offline or empty.
 */
package com.dalroto.core.api;

public interface AsynchronousHttpResponder {
    void requestStatus(int requestType, long percentage);

    void requestSuccess(int requestType, HttpResponseData response);

    void requestCancelled(int requestType);

    void requestError(int statusCode, int requestType, HttpResponseData response);
}

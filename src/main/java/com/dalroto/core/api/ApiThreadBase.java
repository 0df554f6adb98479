package com.dalroto.core.api;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Runs one HTTP request off the main thread and passes the result back to a weakly held responder
 * on the main thread.
 */
public abstract class ApiThreadBase<T, U> extends AsyncTask<T, U, HttpResponseData> {

    private WeakReference<AsynchronousHttpResponder> responderReference;
    private int returnType;
    private String authCode;


    public ApiThreadBase(AsynchronousHttpResponder responder, int returnType, String authCode) {
        super();

        this.returnType = returnType;
        // Weak so that a pending request does not keep the responder, often an activity, alive.
        responderReference = new WeakReference<AsynchronousHttpResponder>(responder);
        this.authCode = authCode;
    }

    protected String getAuthCode() {
        return authCode;
    }

    protected int getReturnType() {
        return returnType;
    }

    @Override
    protected void onPostExecute(HttpResponseData postData) {

        AsynchronousHttpResponder responder = responderReference.get();
        // A responder that has been collected, such as a destroyed activity, gets no answer.
        if (responder == null) {
            return;
        }

        // A null result means offline; an empty body counts as an error even with status 200.
        // Status 0 is reported when nothing usable came back.
        if (postData != null && postData.getResponse().length() != 0) {
            if (postData.getStatusCode() == 200)
                responder.requestSuccess(returnType, postData);
            else
                responder.requestError(postData.getStatusCode(), returnType, postData);
        } else {
            responder.requestError(0, returnType, postData);
        }
    }


    protected AsynchronousHttpResponder getResponder() {
        return responderReference.get();
    }
}

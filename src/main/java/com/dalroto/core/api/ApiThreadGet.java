/*
 * Sends an HTTP GET with an Authorization header on an AsyncTask worker thread and packs the reply
 * into HttpResponseData. ApiThreadBase.onPostExecute then sends it to the responder. When offline
 * the result is null. When execution fails it is status 0 with an empty body, which the base class
 * reports as error 0. Otherwise it carries the server's status and body text.
 */
package com.dalroto.core.api;

import android.content.Context;

import com.dalroto.core.utils.NetworkUtils;
import com.dalroto.core.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class ApiThreadGet extends ApiThreadBase<Void, Void> {
    private String url;
    /**
     * Held weakly so a pending request does not keep its context alive. Once the context is
     * collected, get returns null, and that null is passed to isOnline unchanged.
     */
    private WeakReference<Context> contextReference;


    public ApiThreadGet(Context context, String authCode, AsynchronousHttpResponder responseApi, int type, String loadUrl) {
        super(responseApi, type, authCode);
        this.url = loadUrl;
        contextReference = new WeakReference<Context>(context);
    }

    @Override
    protected HttpResponseData doInBackground(Void... params) {
        // These defaults survive when execute throws or the reply has no entity, giving status 0
        // and an empty body.
        int statusCode = 0;
        String strResult = "";
        HttpResponseData postData = null;
        Context ctx = contextReference.get();

        if (NetworkUtils.getInstance().isOnline(ctx)) {
            HttpResponse response = null;
            DefaultHttpClient httpclient = NetworkUtils.getInstance().getNewHttpClient();
            HttpParams httpParameters = httpclient.getParams();
            // add an auth token and interceptor
            httpclient.addRequestInterceptor(new HttpRequestInterceptor() {
                @Override
                public void process(HttpRequest request,
                                    HttpContext context) {
                    // Runs for each request this client sends and adds the auth code verbatim as
                    // the header value.
                    request.addHeader("Authorization", getAuthCode());
                }
            });

            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 30000; // 30 seconds
            // Only the connect phase is bounded here; reading the reply uses whatever socket
            // timeout the client from getNewHttpClient carries.
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);

            HttpGet httpget = new HttpGet(url);

            try {
                // Protocol and I/O failures are printed and swallowed, leaving response null for
                // the branch below.
                response = httpclient.execute(httpget);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (response == null) {
                postData = new HttpResponseData(statusCode, strResult);
            } else {
                try {
                    HttpEntity httpEntity = response.getEntity();
                    if (httpEntity != null) {
                        InputStream instream = httpEntity.getContent();
                        try {
                            strResult = StreamUtils.getInstance().convertStreamToString(instream);
                        } finally {
                            // Closed in finally so the connection's stream is released even if
                            // conversion throws.
                            instream.close();
                        }
                        // The status is read only when an entity exists. A reply without a body
                        // keeps status 0, so a 204, for example, is reported as error 0.
                        statusCode = response.getStatusLine().getStatusCode();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    throw e;
                }
                postData = new HttpResponseData(statusCode, strResult);
            }
        } else {
            // A null result is the offline signal ApiThreadBase checks first.
            postData = null;
        }

        return postData;
    }
}

/*
 * Posts one JSON object as a UTF-8 body with an Authorization header on an AsyncTask worker thread
 * and returns the reply as HttpResponseData. ApiThreadBase then turns that into a success or error
 * callback. A null result means offline. Status 0 with an empty body means sending failed or the
 * reply had no entity. Any other result carries the server's status and body text.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class ApiThreadPost extends ApiThreadBase<JSONObject, Void> {
    private String url;
    /**
     * Weak so a running post does not keep its context alive; a collected context is handed to
     * isOnline as null.
     */
    private WeakReference<Context> contextReference;


    public ApiThreadPost(Context context, String authCode, AsynchronousHttpResponder responseApi, int type, String loadUrl) {
        super(responseApi, type, authCode);
        this.url = loadUrl;
        contextReference = new WeakReference<Context>(context);
    }

    @Override
    protected HttpResponseData doInBackground(JSONObject... params) {
        int statusCode = 0;
        String strResult = "";
        HttpResponseData postData = null;
        // If the context is gone, this is null and goes to isOnline unchanged.
        Context ctx = contextReference.get();

        if (NetworkUtils.getInstance().isOnline(ctx)) {
            HttpResponse response = null;
            // A new client per task, so the interceptor below is registered on this request's
            // client only.
            DefaultHttpClient httpclient = NetworkUtils.getInstance().getNewHttpClient();
            // add an auth token and interceptor
            httpclient.addRequestInterceptor(new HttpRequestInterceptor() {
                @Override
                public void process(HttpRequest request,
                                    HttpContext context) {
                    // The auth code goes into the header as given, with no scheme prefix added
                    // here.
                    request.addHeader("Authorization", getAuthCode());
                }
            });

            HttpPost httppost = new HttpPost(url);

            try {
                // Needs at least one argument, or this throws ArrayIndexOutOfBoundsException.
                // The characters become UTF-8 bytes, as the charset of the Content-Type says.
                StringEntity strEntity = new StringEntity(params[0].toString(), "UTF-8");
                strEntity.setContentType("application/json; charset=utf-8");
                // No timeout is set on this client, so waiting for the reply follows whatever
                // getNewHttpClient configured.
                httppost.setEntity(strEntity);
                response = httpclient.execute(httppost);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // Send failures are printed and swallowed; response stays null and the defaults
                // become the result.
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
                            // The finally block closes the stream even when reading it throws.
                            instream.close();
                        }
                        // Read only when a body exists, so an entity-less reply keeps status 0 and
                        // counts as error 0.
                        statusCode = response.getStatusLine().getStatusCode();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                postData = new HttpResponseData(statusCode, strResult);
            }
        } else {
            // Null marks the offline case for ApiThreadBase.
            postData = null;
        }

        return postData;
    }
}

/*
 * Uploads one file as a multipart POST with an Authorization header on an AsyncTask worker thread
 * and returns the reply as HttpResponseData for ApiThreadBase to route. The file path comes from
 * the task's first execute argument, and the part is named by partName. As with the GET task, a
 * null result means offline, and status 0 with an empty body means the request failed or nothing
 * came back.
 */
package com.dalroto.core.api;

import android.content.Context;

import com.dalroto.core.utils.NetworkUtils;
import com.dalroto.core.utils.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class ApiThreadMultipart extends ApiThreadBase<String, Void> {
    private String url;
    /**
     * Weak, so the task does not keep its context alive; a collected context reaches isOnline as
     * null.
     */
    private WeakReference<Context> contextReference;
    /**
     * Form field name the server receives the file under.
     */
    private String partName;


    public ApiThreadMultipart(Context context, String authCode,
                              AsynchronousHttpResponder responseApi, int type,
                              String loadUrl, String partName) {
        super(responseApi, type, authCode);
        this.url = loadUrl;
        this.partName = partName;
        contextReference = new WeakReference<Context>(context);
    }

    @Override
    protected HttpResponseData doInBackground(String... params) {
        int statusCode = 0;
        String strResult = "";
        HttpResponseData postData = null;
        Context ctx = contextReference.get();

        if (NetworkUtils.getInstance().isOnline(ctx)) {
            HttpResponse response = null;
            // No timeout is set on this client, so its own defaults from getNewHttpClient apply.
            DefaultHttpClient httpclient = NetworkUtils.getInstance().getNewHttpClient();
            // add an auth token and interceptor
            httpclient.addRequestInterceptor(new HttpRequestInterceptor() {
                @Override
                public void process(HttpRequest request,
                                    HttpContext context) {
                    // The interceptor adds the auth code unchanged to every request this client
                    // sends.
                    request.addHeader("Authorization", getAuthCode());
                }
            });

            HttpPost httppost = new HttpPost(url);

            try {
                // The task must be executed with at least one path, or this throws
                // ArrayIndexOutOfBoundsException. The file is read only when execute writes the
                // body, so an unreadable file fails there as an IOException.
                FileBody fileBody = new FileBody(new File(params[0]));
                MultipartEntity reqEntity = new MultipartEntity();
                reqEntity.addPart(partName, fileBody);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // Any failure while sending leaves response null, so the result becomes status 0
                // with an empty body.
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
                            // Closing in finally releases the stream even if conversion throws.
                            instream.close();
                        }
                        // No entity means no status is recorded, and the base class then reports
                        // error 0.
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
            // Null tells ApiThreadBase there was no network.
            postData = null;
        }

        return postData;
    }
}

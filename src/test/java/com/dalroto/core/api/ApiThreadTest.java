/*
 * Starts a local HTTP server that echoes what it received: the method, the Authorization header
 * and whether a multipart part named photo carried the file's bytes. GET and multipart tasks run
 * against it, both online and offline. Each success or error callback of the responder is recorded
 * as one string, and the strings are compared in order at the end. The expected list shows several
 * cases. A 200 answer gives success with responseOk true. A 404 gives error with false. Offline
 * gives status 0 with no response body. A request whose responder reference was cleared adds no
 * entry.
 */
package com.dalroto.core.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApiThreadTest {

    /**
     * Filled in the order the callbacks arrive. run waits for each task to finish, so the order
     * matches the order of the calls.
     */
    private final List<String> answers = new ArrayList<String>();

    /**
     * Only success and error are recorded. Status and cancel callbacks are ignored, so progress
     * reports never enter the list.
     */
    private final AsynchronousHttpResponder responder = new AsynchronousHttpResponder() {
        public void requestStatus(int requestType, long percentage) { }

        public void requestSuccess(int requestType, HttpResponseData response) {
            record(requestType + " success", response);
        }

        public void requestCancelled(int requestType) { }

        public void requestError(int statusCode, int requestType, HttpResponseData response) {
            record(requestType + " error " + statusCode, response);
        }
    };

    @Test
    public void getAndUploadReachServerAndResponder() throws Exception {
        // the server answers with what it received: method, Authorization header, the uploaded part
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            // Only the path /missing answers 404 with status "error". Every other path gets 200
            // with status "ok".
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            String seen = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Authorization")
                    + (body.contains("name=\"photo\"") && body.contains("jpeg-bytes") ? " photo" : "");
            byte[] reply = ("{\"status\":\"" + (missing ? "error" : "ok") + "\",\"seen\":\"" + seen + "\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(missing ? 404 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), "jpeg-bytes".getBytes("UTF-8"));
        try {
            setOnline(context, true);
            run(new ApiThreadGet(context, "Token abc", responder, 1, url + "/user"));
            // The multipart task receives the file path as its execute argument. The expected
            // answer shows that the part reaches the server under the name "photo".
            run(new ApiThreadMultipart(context, "Token abc", responder, 2, url + "/upload", "photo"), photo.getPath());
            run(new ApiThreadGet(context, "Token abc", responder, 3, url + "/missing"));
            // Clearing the active network info makes the device offline. The fourth expected
            // entry, "4 error 0 false", has no echoed text, so its response is null.
            setOnline(context, false);
            run(new ApiThreadGet(context, "Token abc", responder, 4, url + "/user"));
            // a responder collected while the request ran gets no answer, and nothing throws
            ApiThreadGet orphan = new ApiThreadGet(context, "Token abc", responder, 5, url + "/user");
            ((WeakReference<?>) ReflectionHelpers.getField(orphan, "responderReference")).clear();
            run(orphan);
        } finally {
            server.stop(0);
        }
        assertEquals(Arrays.asList("1 success true GET Token abc", "2 success true POST Token abc photo",
                "3 error 404 false GET Token abc", "4 error 0 false"), answers);
    }

    private void record(String answer, HttpResponseData response) {
        try {
            // A null response gives a null JSON object. The offline entry shows that
            // responseOk(null) yields false and that nothing is appended after it.
            JSONObject json = response == null ? null : new JSONObject(response.getResponse());
            answers.add(answer + " " + ApiResultHelper.responseOk(json) + (json == null ? "" : " " + json.getString("seen")));
        } catch (JSONException e) {
            // A body that is not JSON fails the test instead of being recorded.
            throw new AssertionError(e);
        }
    }

    private static void setOnline(Context context, boolean online) {
        // A connected Wi-Fi network info makes the device online. Null removes the active network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @SafeVarargs
    private static <T> void run(AsyncTask<T, ?, ?> task, T... args) throws Exception {
        // get blocks until the background work ends and throws TimeoutException after 20 s. Idling
        // then runs whatever the task posted to the main thread, such as onPostExecute, so its
        // callbacks land before the next task starts.
        task.execute(args).get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

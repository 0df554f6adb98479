/*
 * Marks the network as connected Wi-Fi and starts ApiServer on the port of the app's
 * api_server_url string. It then opens the splash screen and saves a screenshot, advances the main
 * looper 5 s and takes the activity the splash started. That activity is built from the same
 * intent and screenshotted too. The server is stopped in a finally block, whether or not a step
 * throws.
 */
package net.syrevia.paint.disney;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import net.syrevia.sampleapplib.activity.SplashScreenActivity;
import net.syrevia.sampleapplib.api.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the app in its host, Robolectric, as a tap on its icon would: run it with
 * mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The port comes from the configured URL, so requests the app sends to that URL reach this
        // server.
        ApiServer.start(Uri.parse(app.getString(net.syrevia.paintlib.R.string.api_server_url)).getPort());
        try {
            Activity splash = Robolectric.setupActivity(SplashScreenActivity.class);
            // Runs 500 ms of posted main looper work before the first screenshot.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            screenshot(splash, "splash.png");
            // 5 s of main looper time lets delayed work in the splash start the next activity. If
            // nothing was started, next is null and the line after it throws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("After the splash: " + next.getComponent().getClassName());
            // The class is resolved by its name in the intent. asSubclass throws
            // ClassCastException if it is not an Activity.
            Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The activity is built with the started intent, so its extras reach it.
            screenshot(Robolectric.buildActivity(nextClass, next).setup().get(), "next-screen.png");
        } finally {
            ApiServer.stop();
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 720 by 1280 size: the decor view is measured exactly and laid out to it before
        // drawing, whatever size the window gave it.
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // "target" is resolved against the working directory. FileOutputStream throws if that
        // folder does not exist.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}

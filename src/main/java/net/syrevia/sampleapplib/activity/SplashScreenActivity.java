/*
 * Shows the splash layout, zooms its root in and back out, then opens MainActivity when
 * application.isSetupComplete() is true or InstallActivity otherwise, and finishes. The two
 * animators share this activity as listener: the end of the zoom-in starts the zoom-out, and the
 * end of the zoom-out opens the next screen. doAnimation must run in onCreate because onDestroy
 * uses both animators.
 */
package net.syrevia.sampleapplib.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;

import com.dalroto.core.utils.ActivityUtil;
import com.dalroto.medialib.view.ZoomableRelativeLayout;

import net.syrevia.paintlib.R;
import net.syrevia.sampleapplib.SampleApplication;

public class SplashScreenActivity extends BaseActivity implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private ValueAnimator zoomOutAnimator;
    private ValueAnimator zoomInAnimator;
    private SampleApplication application;
    private ZoomableRelativeLayout viewRoot;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        application = (SampleApplication) getApplication();
        viewRoot = findViewById(R.id.splash_screen);

        doAnimation();
    }

    @Override
    protected void onDestroy() {
        // A splash left with Back or recreated on rotation stops its zoom and opens nothing; the
        // listeners go first, because cancel ends an animator through onAnimationEnd.
        zoomInAnimator.removeAllListeners();
        zoomOutAnimator.removeAllListeners();
        zoomInAnimator.cancel();
        zoomOutAnimator.cancel();
        super.onDestroy();
    }

    protected void doAnimation() {
        // After a 2000 ms delay the value rises from 1 to 200 over 1500 ms; the zoom-out then
        // takes it back to 1 over another 1500 ms, about five seconds in all.
        zoomInAnimator = ValueAnimator.ofInt(1, 200);
        zoomInAnimator.setStartDelay(2000);
        zoomInAnimator.setDuration(1500);
        zoomInAnimator.addListener(this);
        zoomInAnimator.addUpdateListener(this);

        zoomOutAnimator = ValueAnimator.ofInt(200, 1);
        zoomOutAnimator.setDuration(1500);
        zoomOutAnimator.addListener(this);
        zoomOutAnimator.addUpdateListener(this);
        zoomInAnimator.start();
    }

    protected void showNextActivity() {
        if (application.isSetupComplete()) {
            Intent intent = ActivityUtil.createIntent(this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, InstallActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Maps the animated int to a scale just above 1: 1 gives 1.001, 100 gives 1.1, 200 gives
        // 1.2.
        float value = 1.f +  ((Integer)animation.getAnimatedValue()) / 1000.f;
        // Scales about the centre; integer halves round down, e.g. width 1081 gives pivot 540.
        viewRoot.scale(value, viewRoot.getWidth()/2, viewRoot.getHeight()/2);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only the zoom-in animator is compared; the end of the other one, the zoom-out, leaves
        // the splash.
        if (animation == zoomInAnimator) {
            zoomOutAnimator.start();
        }
        else {
            showNextActivity();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}

/*
 * Shows one status line while the base class updates in-app purchases. Each outcome callback first
 * runs the base version, then sets its own result code and closes the screen two seconds later,
 * leaving the last status readable.
 */
package com.dalroto.core.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.dalroto.core.R;

public abstract class SimpleInAppUpdatePurchasesActivity extends BaseInAppUpdatePurchasesActivity {

    private TextView txtStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the current layout
        setContentView(R.layout.activity_inapp_update_purchases);

        // Init the GUI
        initGui();
    }

    private void initGui() {
        Typeface fontFancy = Typeface.createFromAsset(getAssets(),
                getString(R.string.font_name_1));

        txtStatus = findViewById(R.id.txt_status);
        txtStatus.setTypeface(fontFancy);
    }

    @Override
    protected void updateStatus(String status) {
        this.txtStatus.setText(status);
    }

    @Override
    public void inAppSetupFailed() {
        super.inAppSetupFailed();

        // The result is set before the delayed finish, so it is already in place when the activity
        // closes.
        setResult(IN_APP_SETUP_FAILED);
        doFinish();
    }

    @Override
    public void inAppUpdatePurchasesFailed() {
        super.inAppUpdatePurchasesFailed();

        setResult(IN_APP_USER_PURCHASES_NOT_UPDATED);
        doFinish();
    }

    @Override
    public void inAppUpdatePurchasesSuccess() {
        super.inAppUpdatePurchasesSuccess();

        setResult(IN_APP_USER_PURCHASES_UPDATED);
        doFinish();
    }

    @Override
    public void inAppUpdatePurchasesEmpty() {
        super.inAppUpdatePurchasesEmpty();

        setResult(IN_APP_USER_PURCHASES_EMPTY);
        doFinish();
    }

    /**
     * The timer runs 2000 ms with 1000 ms ticks; onTick does nothing, so only onFinish matters.
     * Each outcome callback starts its own timer, so two outcomes would call finish twice.
     */
    private void doFinish() {
        // Wait 2 seconds and close
        new CountDownTimer(2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The qualified super call runs the superclass finish, bypassing any override of
                // finish in this class or its subclasses.
                SimpleInAppUpdatePurchasesActivity.super.finish();
            }

        }.start();
    }

}

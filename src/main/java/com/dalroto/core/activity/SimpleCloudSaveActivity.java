/*
 * Runs a cloud-save screen with two views: a status line while signing in, or a not-connected
 * message with sign-in and continue buttons. A tap on sign-in switches to the status line and
 * calls doUserSignIn from the base class. The base class then reports progress through
 * updateStatus and the outcome through the save and sign-in callbacks. Every path ends in
 * backToInvoker. Whether the continue button is visible serves as the record of whether a sign-in
 * tap is in progress, and signInFailed relies on it.
 */
package com.dalroto.core.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroto.core.R;
import com.dalroto.core.application.BaseApplication;

public class SimpleCloudSaveActivity extends BaseCloudSaveActivity implements View.OnClickListener {
    // Activity request code
    public static final int CLOUD_SAVE_ACTIVITY_RC = 19400;

    private Button btnSignin, btnContinue;

    private TextView txtStatus, txtNotConnected;

    /**********************************************
     *
     * ACTIVITY LIFECYCLE
     *
     **********************************************/

    // Activity onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the current layout
        setContentView(R.layout.activity_cloud_load);

        // Init GUI
        initGui();
    }

    /**********************************************
     *
     * GUI
     *
     **********************************************/

    private void initGui() {
        // One typeface is loaded from assets and shared by all four views; createFromAsset throws
        // if the asset named by the string resource is missing.
        Typeface fontFancy = Typeface.createFromAsset(getAssets(),
                getString(R.string.font_name_1));

        // These ids must exist in the layout set just above, otherwise findViewById returns null
        // and setTypeface throws a NullPointerException.
        txtStatus = findViewById(R.id.txt_status);
        txtStatus.setTypeface(fontFancy);
        txtNotConnected = findViewById(R.id.txt_not_connected);
        txtNotConnected.setTypeface(fontFancy);

        btnSignin = findViewById(R.id.button_sign_in);
        btnSignin.setTypeface(fontFancy);
        // Both buttons share this activity as their listener, so onClick tells them apart by
        // comparing view references.
        btnSignin.setOnClickListener(this);
        btnContinue = findViewById(R.id.button_continue);
        btnContinue.setTypeface(fontFancy);
        btnContinue.setOnClickListener(this);
    }

    /**********************************************
     *
     * LISTENERS
     *
     **********************************************/

    @Override
    public void onClick(View v) {
        if (v == btnContinue) {
            this.backToInvoker();
        }
        if (v == btnSignin) {
            // With both buttons gone, no second sign-in can be started until signInFailed shows
            // them again. A continue button that is GONE also tells signInFailed that this tap
            // caused the failure.
            this.txtStatus.setVisibility(View.VISIBLE);
            this.txtNotConnected.setVisibility(View.GONE);
            this.btnContinue.setVisibility(View.GONE);
            this.btnSignin.setVisibility(View.GONE);
            this.doUserSignIn();
        }
    }

    /**********************************************
     *
     * BaseCloudSaveActivity OVERRIDES
     *
     **********************************************/

    @Override
    public void configurationSavedToCloud() {
        // This screen's listener replaces the application's, so the application is told here.
        ((BaseApplication) getApplication()).dataSavedToCloud();
        Toast.makeText(this,
                getString(R.string.configuration_saved_to_cloud), Toast.LENGTH_SHORT)
                .show();
        // Closes whether or not the application-level notification above succeeded.
        this.backToInvoker();
    }

    @Override
    public void configurationNotSavedToCloud() {
        Toast.makeText(this,
                getString(R.string.configuration_not_saved_to_cloud),
                Toast.LENGTH_SHORT).show();
        this.backToInvoker();
    }

    @Override
    public void signInFailed() {
        // A visible continue button means the not-connected choices were already on screen, so a
        // further failure closes the screen. After a sign-in tap it is GONE, and the choices are
        // shown again instead.
        if (this.btnContinue.getVisibility() == View.VISIBLE) {
            this.backToInvoker();
        } else {
            this.txtStatus.setVisibility(View.GONE);
            this.txtNotConnected.setVisibility(View.VISIBLE);
            this.btnSignin.setVisibility(View.VISIBLE);
            this.btnContinue.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateStatus(String newStatus) {
        this.txtStatus.setText(newStatus);
    }

    /**********************************************
     *
     * PRIVATE
     *
     **********************************************/

    private void backToInvoker() {
        // Every exit sets RESULT_OK, whether saved, not saved or skipped, so the result code alone
        // does not tell the invoker which one happened.
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }
}

/*
 * Abstract start screen with an optional message, a continue button whose target each subclass
 * chooses, and an unlock button that opens PremiumCodeActivity. Resource booleans decide whether
 * the message and the help button appear. Each time the screen resumes, the unlock button is
 * hidden once the application reports itself unlocked.
 */
package net.syrevia.sampleapplib.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.syrevia.paintlib.R;
import net.syrevia.sampleapplib.SampleApplication;

public abstract class MainActivity extends BaseActivity implements View.OnClickListener {
	
	private Button btnContinue;
	private Button btnUnlock;
	protected TextView messageText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initGui();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		SampleApplication application = (SampleApplication) getApplication();
		// Checked on resume rather than on create because unlocking happens on other screens; this
		// code never shows the button again.
		if (application.isUnlocked()) {
			// Already unlocked, hide the unlock button
			btnUnlock.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnContinue) {
			showContinueActivity();
		}
		if (v == btnUnlock) {
			showPremiumCodeActivity();
		}
	}

	private void initGui() {
		SampleApplication application = (SampleApplication) getApplication();
		messageText = findViewById(R.id.message_text);
		messageText.setTypeface(application.getFont1());
		if (getResources().getBoolean(R.bool.activity_main_show_message)) {
			messageText.setText(getMainMessage());
			messageText.setVisibility(View.VISIBLE);
		}
		if (!getResources().getBoolean(R.bool.activity_main_show_help)) {
			// activity_main must contain the help button, since its visibility is set without a
			// null check.
			getHelpBtn().setVisibility(View.GONE);
		}
		btnContinue = findViewById(R.id.btn_continue);
		btnContinue.setTypeface(application.getFont1());
		btnContinue.setOnClickListener(this);
		btnUnlock = findViewById(R.id.btn_unlock);
		btnUnlock.setOnClickListener(this);
	}

	@Override
	public String getHelp() {
		return getString(R.string.mainHelp);
	}

	protected String getMainMessage() {
		return getString(R.string.main_message);
	}
	
	protected void lockContinueBtn() {
		btnContinue.setEnabled(false);
		// Disables the button and tints its background with a multiply filter so it looks
		// inactive.
		btnContinue.getBackground().setColorFilter(0x80CCCCCC, PorterDuff.Mode.MULTIPLY);
	}
	
	protected abstract void showContinueActivity();
	
	private void showPremiumCodeActivity() {
		Intent intent = new Intent(this, PremiumCodeActivity.class);
		startActivity(intent);
	}

}

/*
 * Message screen whose title and text come from the POPUP_TITLE and POPUP_TEXT extras, both in the
 * first app font. Back is ignored, so the button is the only way out, and it returns RESULT_OK to
 * the caller.
 */
package net.syrevia.sampleapplib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.syrevia.paintlib.R;
import net.syrevia.sampleapplib.SampleApplication;

public class PopupNotificationActivity extends BaseActivity implements View.OnClickListener {

	public static final String POPUP_TITLE = "popupTitle";
	public static final String POPUP_TEXT = "popupText";

	private SampleApplication application;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_notification);
		application = (SampleApplication) getApplication();
		initGui();
	}

	@Override
	public void onBackPressed() {
		// Static popup without cancel as the button is required to execute the corresponding actions
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Does not call super, so help and back buttons wired by BaseActivity do nothing on this
		// screen.
		if (v == button) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void initGui() {
		TextView textViewTitle = findViewById(R.id.popup_title);
		textViewTitle.setTypeface(application.getFont1());
		// The starting intent must carry extras, because getExtras() is used without a null check.
		String titleText = getIntent().getExtras().getString(POPUP_TITLE);
		textViewTitle.setText(titleText);
		TextView textViewMessage = findViewById(R.id.popup_message);
		textViewMessage.setTypeface(application.getFont1());
		String messageText = getIntent().getExtras().getString(POPUP_TEXT);
		textViewMessage.setText(messageText);
		button = findViewById(R.id.popup_button);
		button.setOnClickListener(this);
	}
	
}

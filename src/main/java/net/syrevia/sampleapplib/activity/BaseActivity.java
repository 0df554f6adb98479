/*
 * Base screen that finds optional help and back buttons by layout id and handles their clicks
 * itself: help opens HelpActivity carrying the text from getHelp, and back finishes the screen.
 */
package net.syrevia.sampleapplib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.syrevia.paintlib.R;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
	
	private Button btnHelp;
	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Looked up in onStart, after subclasses have set their layout in onCreate; the null
		// checks let layouts lack either button and make the wiring happen once.
		if (btnHelp == null) {
			btnHelp = getHelpBtn();
			if (btnHelp != null)
				btnHelp.setOnClickListener(this);
		}
		if (btnBack == null) {
			btnBack = getBackBtn();
			if (btnBack != null)
				btnBack.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnHelp) {
			showHelpActivity();
		}
		if (v == btnBack) {
			back();
		}
	}

	public String getHelp() {
		return getString(R.string.help);
	}
	
	protected Button getHelpBtn() {
		return findViewById(R.id.help_button);
	}
	
	protected Button getBackBtn() {
		return findViewById(R.id.back_btn);
	}

	protected void showHelpActivity() {
		Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
		intent.putExtra("ActivityHelp", getHelp());
		startActivity(intent);
	}
	
	protected void back() {
		finish();
	}

}

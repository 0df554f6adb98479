/*
 * Shows help text passed in the "ActivityHelp" extra as HTML with clickable links in the second
 * app font, and opens TicketActivity from a contact button.
 */
package net.syrevia.sampleapplib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.syrevia.paintlib.R;
import net.syrevia.sampleapplib.SampleApplication;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

	private Button btnContact;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_help);
		initGui();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// The superclass handles the help and back buttons first.
		super.onClick(v);
		if (v == btnContact) {
			Intent intent = new Intent(this, TicketActivity.class);
			startActivity(intent);
		}
	}

	private void initGui() {
		SampleApplication application = (SampleApplication) getApplication();
		
		TextView helpText = findViewById(R.id.txt_help);
		helpText.setTypeface(application.getFont2());
		// Filled by BaseActivity.showHelpActivity with the starting screen's getHelp() text.
		String helpHtml = getIntent().getStringExtra("ActivityHelp");
		helpText.setText(Html.fromHtml(helpHtml));
		helpText.setMovementMethod(LinkMovementMethod.getInstance());
		btnContact = findViewById(R.id.btn_contact);
		btnContact.setOnClickListener(this);
	}

}

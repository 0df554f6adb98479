/*
 * Abstract activity for the install screen. It loads a layout with a title, a message and two
 * buttons, gives all four views one font from the app assets, and handles clicks itself. Pressing
 * continue hands off to the subclass to show the cloud load activity. Any other click, which can
 * only be the skip button, hands off to application setup.
 */
package com.dalroto.core.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalroto.core.R;

public abstract class BaseInstallActivity extends Activity implements View.OnClickListener {

	// View components needed for show data.
	private TextView txtTitle;
	private TextView txtMessage;
	private Button btnContinue;
	private Button btnSkip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_install);

		initGui();
	}
	
	// ClickListener interface implementation.

	@Override
	public void onClick(View v) {
		
		if (v == btnContinue) {
			showCloudLoadActivity();
			
		} else {
			setupApplication();
		}
	}
	
	// Class helpers.
	
	private void initGui() {
		
		// The font asset path comes from a string resource, and every view on the screen shares
		// this one typeface.
		Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_name_1));
		
		txtTitle = findViewById(R.id.txt_title);
		txtTitle.setTypeface(font);
		
		txtMessage = findViewById(R.id.txt_message);
		txtMessage.setTypeface(font);
		
		btnContinue = findViewById(R.id.button_continue);
		btnContinue.setTypeface(font);
		btnContinue.setOnClickListener(this);
		
		btnSkip = findViewById(R.id.button_skip);
		btnSkip.setTypeface(font);
		btnSkip.setOnClickListener(this);
	}
	
	protected abstract void setupApplication();	
	protected abstract void showCloudLoadActivity();
}

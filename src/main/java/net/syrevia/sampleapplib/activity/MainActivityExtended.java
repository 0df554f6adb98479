/*
 * Concrete start screen whose continue button opens SelectCharacterActivity.
 */
package net.syrevia.sampleapplib.activity;

import android.content.Intent;

import net.syrevia.paint.disney.activity.SelectCharacterActivity;

public class MainActivityExtended extends MainActivity {

	@Override
	protected void showContinueActivity() {
		Intent intent = new Intent(this, SelectCharacterActivity.class);
		startActivity(intent);
	}

}

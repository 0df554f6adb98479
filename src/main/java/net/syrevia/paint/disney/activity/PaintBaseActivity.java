/*
 * Supplies the base activity with its help and back buttons, looked up by fixed view ids in
 * whichever layout the subclass has set.
 */
package net.syrevia.paint.disney.activity;

import android.widget.Button;

import net.syrevia.paint.disney.R;
import net.syrevia.sampleapplib.activity.BaseActivity;

/**
 * Paint base activity
 */
public class PaintBaseActivity extends BaseActivity {

    @Override
    protected Button getHelpBtn() {
        return findViewById(R.id.help_button);
    }

    @Override
    protected Button getBackBtn() {
        return findViewById(R.id.back_btn);
    }

}

/*
 * Checks that createIntent targets MainActivityExtended when asked for MainActivity, and targets
 * HelpActivity itself when asked for HelpActivity. The class is read from the intent's component.
 */
package com.dalroto.core.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import net.syrevia.sampleapplib.activity.HelpActivity;
import net.syrevia.sampleapplib.activity.MainActivity;
import net.syrevia.sampleapplib.activity.MainActivityExtended;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilTest {

	@Test
	public void opensExtendedClassWhereItExistsElseTheGivenOne() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(MainActivityExtended.class.getName(),
				ActivityUtil.createIntent(context, MainActivity.class).getComponent().getClassName());
		assertEquals(HelpActivity.class.getName(),
				ActivityUtil.createIntent(context, HelpActivity.class).getComponent().getClassName());
	}
}

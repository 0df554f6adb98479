/*
 * Checks that setViewBackground installs the very drawable it is given. It also checks that a
 * global layout listener which calls removeOnGlobalLayoutListener on itself runs only once when
 * two layout passes are dispatched.
 */
package com.dalroto.medialib.util;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

	@Test
	public void setsBackgroundAndRemovesLayoutListener() {
		final View view = new View(RuntimeEnvironment.getApplication());
		ColorDrawable background = new ColorDrawable(Color.RED);
		ImageUtils.setViewBackground(view, background);
		assertSame(background, view.getBackground());

		// a listener that removes itself on its first layout is called once
		final int[] calls = {0};
		view.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				calls[0]++;
				ViewUtils.removeOnGlobalLayoutListener(view, this);
			}
		});
		view.getViewTreeObserver().dispatchOnGlobalLayout();
		// Had the removal failed, this second dispatch would raise the count to 2.
		view.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(1, calls[0]);
	}
}

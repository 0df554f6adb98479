/*
 * Builds the view with its autoStartAnimation attribute and lays it out at 300 by 300. Frames come
 * only from idling the main looper while the choreographer is paused. Each check draws the view
 * into a bitmap and tests sample pixels for the fill colour #f9cee0. This shows how far the circle
 * of radius 100 around (150, 150) has filled.
 */
package com.dalroto.medialib.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.example.medialibpixind.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleFillingAnimationViewTest {

	@Test
	public void autoStartAttributeStartAndArc() {
		// frames follow the clock only; 300x300 view: circle of radius 100 around (150, 150)
		ShadowChoreographer.setPaused(true);
		CircleFillingAnimationView still = view("false");
		idle(30);
		Bitmap drawn = draw(still);
		// The three points lie inside the circle: (110, 110) is about 57 from the centre, (200,
		// 150) and (100, 150) are 50. With autoStart false, none of them is filled.
		assertFalse(filled(drawn, 110, 110) || filled(drawn, 200, 150) || filled(drawn, 100, 150));

		// the default 60 s animation is half way after 30 s: the right half is filled
		CircleFillingAnimationView auto = view("true");
		idle(30);
		drawn = draw(auto);
		assertTrue(filled(drawn, 200, 150));
		assertFalse(filled(drawn, 100, 150));

		// With a duration of 1 and 2 s idled after start, all three inner points are filled.
		still.setDuration(1);
		still.start();
		idle(2);
		drawn = draw(still);
		assertTrue(filled(drawn, 200, 150) && filled(drawn, 100, 150) && filled(drawn, 110, 110));
		// (20, 150) is 130 from the centre, outside radius 100, so it is never filled.
		assertFalse(filled(drawn, 20, 150));
	}

	private static CircleFillingAnimationView view(String autoStart) {
		CircleFillingAnimationView view = new CircleFillingAnimationView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.autoStartAnimation, autoStart).build());
		view.layout(0, 0, 300, 300);
		return view;
	}

	private static void idle(int seconds) {
		// the first frame (next vsync) fixes the start time, the next one comes after the given time
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static Bitmap draw(CircleFillingAnimationView view) {
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static boolean filled(Bitmap bitmap, int x, int y) {
		// An exact colour match, so a pixel blended at the circle's rim would not count as filled.
		return bitmap.getPixel(x, y) == Color.parseColor("#f9cee0");
	}
}

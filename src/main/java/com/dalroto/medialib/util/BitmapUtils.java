package com.dalroto.medialib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Helpers to capture a view as a bitmap and to release the drawables of a view tree.
 */
public class BitmapUtils {

	private static BitmapUtils instance;

	public static BitmapUtils getInstance() {
		if (instance == null) {
			instance = new BitmapUtils();
		}
		return instance;
	}

	/**
	 * Draws the view, with its children, into a new bitmap of the view's size.
	 * @param view the view to capture
	 * @return the bitmap
	 */
	public Bitmap viewToBitmap(View view) {
		// Throws for a view not yet laid out, since its size is zero. ARGB_8888 takes 4 bytes a
		// pixel, so 1080 x 1920 needs 8,294,400 bytes.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Detaches the backgrounds and images of the view and all its children so that their
	 * drawables can be freed.
	 * @param view the root view
	 */
	public void unbindDrawables(View view) {
		Drawable background = view.getBackground();
		if (background != null) {
			// The callback is cleared so that the drawable no longer refers back to the view.
			background.setCallback(null);
			view.setBackground(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
		}
	}
}

package com.dalroto.medialib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that draws its children zoomed by a factor around a pivot point.
 */
public class ZoomableRelativeLayout extends RelativeLayout {

	private float mScaleFactor = 1.f;
	private float mPivotX;
	private float mPivotY;

	public ZoomableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Zooms the content by factor (1 is the normal size) around (pivotX, pivotY).
	 */
	public void scale(float factor, float pivotX, float pivotY) {
		mScaleFactor = factor;
		mPivotX = pivotX;
		mPivotY = pivotY;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Save and restore keep the scale from reaching what the parent draws next. Factor 2
		// around (100,100) draws (150,100) at (200,100).
		canvas.save();
		canvas.scale(mScaleFactor, mScaleFactor, mPivotX, mPivotY);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}

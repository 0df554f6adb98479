/*
 * Draws a filled pink wedge in the middle of the view whose angle grows from 0 to 360 degrees,
 * like a clock hand sweeping, over a set number of seconds. A ValueAnimator updates the angle and
 * invalidates the view, and onDraw rebuilds the wedge from the current view size on every frame.
 * The animation starts at construction unless the autoStartAnimation attribute is false.
 */
package com.dalroto.medialib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.medialibpixind.R;

public class CircleFillingAnimationView extends View {

	private ValueAnimator animation;
	private Paint paint;
	private Path path;
	
	/**
	 * In seconds; it is read only in start, so a change takes effect the next time a stopped
	 * animation is started.
	 */
	private int duration = 60;
	private boolean autoStartAnimation = true;

	private float value = 0f;
	final RectF oval = new RectF();

	float width;
	float height;
	
	float center_x;

	float center_y;

	float left;

	float right;

	public CircleFillingAnimationView(Context context) {
		super(context);
		initGui();		
	}

	public CircleFillingAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGui(context, attrs); 
	}

	public CircleFillingAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGui(context, attrs); 
	}
	
	private void initGui(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleFillingAnimationView);
		// Read before initGui, which is where the automatic start happens.
		autoStartAnimation = attributes.getBoolean(R.styleable.CircleFillingAnimationView_autoStartAnimation, true);
		attributes.recycle();
		initGui();
	}
	
	private void initGui() {
		animation = ValueAnimator.ofInt(0, 360);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            	value = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#f9cee0"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(5);
        
        if (autoStartAnimation) {
        	start();
        }
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public void start() {
		if (!animation.isRunning()) {
			// Converted to milliseconds; the default 60 gives 60000 ms, about 167 ms per degree.
			animation.setDuration(duration * 1000);
            animation.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The screen is gone, so the animation stops and lets the view go.
		animation.cancel();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius;
		width = getWidth();
		height = getHeight();
		// Radius is a third of the shorter side: a 300x600 view gets radius 100, centre 150,300
		// and oval 50,200 to 250,400.
		if(width > height)
			radius = height/3;
		else
			radius = width/3;
		
		center_x = width/2;
		center_y = height/2; 
		left = center_x - radius;
		float top = center_y - radius;
		right = center_x + radius;
		float bottom = center_y + radius;
		oval.set(left, top, right, bottom);
		path = new Path();
		path.moveTo(center_x, center_y);
		path.lineTo(center_x, top);
		// The arc starts at -90, the top, and sweeps clockwise by value degrees; filled together
		// with the line back to the centre it forms the wedge, a quarter circle at value 90.
		path.addArc(oval, -90, value);
		path.lineTo(center_x, center_y);
		canvas.drawPath(path, paint);
	}
}

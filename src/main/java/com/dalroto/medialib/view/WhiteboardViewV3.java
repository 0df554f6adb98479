/*
 * Records finger drawing into an offscreen ARGB bitmap, which onDraw copies to the screen. The
 * bitmap is created on the first window focus after layout and recycled on detach, and touches are
 * refused while it is absent. Each down starts a Path, each move extends it and strokes it onto
 * the bitmap, and each up stamps a dot for a tap and then resets the path. One shared Paint is
 * switched by setTool between a plain colour, a tiled pencil texture tinted by a
 * LightingColorFilter, and a CLEAR transfer mode that erases; setBrushColor supplies the colour
 * the pen and pencil use.
 */
package com.dalroto.medialib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.medialibpixind.R;

/**
 * 自定义画板(用Path绘制)
 */
public class WhiteboardViewV3 extends View {

    // Black, as init gives the paint, until a colour is chosen.
    private int lastColor = Color.BLACK;

    /**
     * Last value passed to setTool; setBrushColor reads it to decide whether to re-tint the
     * pencil.
     */
    private int tool;

    private Paint paint;

    //default brush width
    private static final float DEFAULT_STROKE_WIDTH = 6.0f;

    public static final int TOOL_PEN = 0x01;

    public static final int TOOL_PENCIL = 0x02;

    public static final int TOOL_ERASER = 0x03;

    /**
     * Where the current gesture went down; ACTION_UP compares these with its own point to detect a
     * tap.
     */
    private float originX;

    private float originY;


    /**
     * Built once in init and attached to the paint only when the pencil is selected.
     */
    private BitmapShader mBitmapShader;
    /**
     * Hex digits of the last colour, parsed by setPencilColor; null until setBrushColor is called,
     * so the pencil has no tint before then.
     */
    private String mLastColorStr;

    // Bitmap used to draw on
    private Bitmap bmLayer;
    /**
     * Holds the current gesture only; it is reset on every up.
     */
    private Path drawPath;

    public WhiteboardViewV3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WhiteboardViewV3(Context context) {
        super(context);
        init();
    }

    public WhiteboardViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (bmLayer != null || getWidth() == 0 || getHeight() == 0) {
            } else {
                // Allocated once at the size the view has on first focus, if it has been laid
                // out; onDetachedFromWindow releases it, so it is rebuilt on the next focus gain.
                bmLayer = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bmLayer != null && !bmLayer.isRecycled()) {
            bmLayer.recycle();
            bmLayer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bmLayer != null) {
            canvas.drawBitmap(bmLayer, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // a disabled view still consumes the event
        if (!isEnabled()) {
            return true;
        }

        if (bmLayer == null) {
            return false;
        }

        // Both the path and the tap dot are centred on the touch point.
        float x = event.getX();
        float y = event.getY();

        Canvas canvas = new Canvas(bmLayer);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                originX = x;
                originY = y;
                drawPath.moveTo(x, y);
                break;
            // The whole path so far is stroked again on each move, not only the newest segment.
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(x, y);
                if (canvas != null) {
                    canvas.drawPath(drawPath, paint);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The path is never stroked on up, so a gesture that ends where it began would
                // leave no mark without this filled circle, whose radius is the stroke width; the
                // style is set back to STROKE afterwards.
                if (originX == x && originY == y) {
                    paint.setStyle(Paint.Style.FILL);
                    if (canvas != null) {
                        canvas.drawCircle(x, y, paint.getStrokeWidth(), paint);
                    }
                    paint.setStyle(Paint.Style.STROKE);
                }
                // Without this reset, the next down would add to the same path and the old stroke
                // would be redrawn.
                drawPath.reset();
                break;
            default:
                return false;
        }

        invalidate();

        return true;
    }

    /**
     * 初始化
     */
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Rounds the corners between the many short segments that the moves produce.
        paint.setPathEffect(new CornerPathEffect(5f));
        paint.setAntiAlias(true);
        drawPath = new Path();
        Bitmap penBrushBm = BitmapFactory.decodeResource(getResources(), R.drawable.pencil_brush_2);
        mBitmapShader = new BitmapShader(penBrushBm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * 设置画笔粗细
     *
     * @param width
     */
    public void setBrushWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public float getBrushWidth() {
        return paint.getStrokeWidth();
    }


    public void setBrushColor(String color) {
        paint.setXfermode(null);
        paint.setColor(Color.parseColor(color));
        lastColor = paint.getColor();
        // Drops the first character, so "#FF0000" becomes "FF0000".
        mLastColorStr = color.substring(1);
        // For the other tools, the tint is applied later, when setTool selects the pencil.
        if (tool == TOOL_PENCIL) {
            setPencilColor();
        }

    }

    /**
     * @param toolType WhiteboardViewV3#TOOL_PEN , WhiteboardViewV3#TOOL_PENCIL , WhiteboardViewV3#TOOL_ERASER
     */
    public void setTool(int toolType) {
        tool = toolType;
        switch (toolType) {
            case TOOL_PEN:
                paint.setShader(null);//铅笔shader
                paint.setXfermode(null);
                paint.setColor(lastColor);
                paint.setColorFilter(null);
                break;
            case TOOL_PENCIL:
                paint.setXfermode(null);
                paint.setColor(lastColor);
                paint.setShader(null);//铅笔shader
                paint.setColorFilter(null);//铅笔ColorFilter
                paint.setShader(mBitmapShader);//铅笔shader
                setPencilColor();
                break;
            case TOOL_ERASER:
                // CLEAR zeroes the pixels under each stroke whatever the paint colour; the colour
                // is saved so that choosing the pen or pencil later restores it.
                lastColor = paint.getColor();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));//橡皮擦
                break;
            default:
                paint.setXfermode(null);
                paint.setColor(lastColor);
                break;
        }
    }

    public void clearDraw() {
        if (bmLayer != null) {
            Canvas canvas = new Canvas(bmLayer);
            // Empties the existing bitmap in place rather than allocating a new one.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidate();
        }
    }

    private void setPencilColor() {
        if (mLastColorStr != null) {
            // Parsed as a long and cast to an int, so "FF0000" becomes 0xFF0000. With this value
            // as both the multiplier and the additive, each texture pixel gets red 255 and green
            // and blue 0, so only the texture's alpha varies across the stroke.
            int sourceColor = (int) Long.parseLong(mLastColorStr, 16);
            ColorFilter filter = new LightingColorFilter(sourceColor, sourceColor);//创建过滤器
            paint.setColorFilter(filter);
        }
    }

}

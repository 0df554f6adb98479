package com.dalroto.medialib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义画板 (用Bitmap做Canvas)
 */
public class WhiteboardView2 extends View {

    /**
     * Colour saved by setBrushColor and by switching to the eraser, restored when the pen or
     * pencil is selected again; black, as init gives the paint, until a colour is chosen.
     */
    private int lastColor = Color.BLACK;

    private int tool;

    private Paint paint = new Paint();

    //default brush width
    private static final float DEFAULT_STROKE_WIDTH = 6.0f;

    public static final int TOOL_PEN = 0x01;

    public static final int TOOL_PENCIL = 0x02;

    public static final int TOOL_ERASER = 0x03;

    // Bitmap used to draw on
    private Bitmap bmLayer;

    public WhiteboardView2(Context context) {
        super(context);
        init();
    }

    public WhiteboardView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WhiteboardView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (bmLayer != null || getWidth() == 0 || getHeight() == 0) {
            } else {
                // Created once, on the first focus gain after layout, at the size the view has
                // then; a later resize does not replace it.
                bmLayer = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            }

        }
    }

    /**
     * 初始化
     */
    private void init() {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        paint.setColor(Color.BLACK);
        // FILL_AND_STROKE makes both shapes drawn in onTouchEvent solid, not outlines.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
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
        float x = event.getX();
        float y = event.getY();

        // no drawing layer until the window has focus
        if (bmLayer == null) {
            return false;
        }

        // A new Canvas on every event; all strokes accumulate in bmLayer and onDraw only copies it
        // to the screen.
        Canvas canvas = new Canvas(bmLayer);

        switch (event.getAction()) {
            // Falls through to ACTION_MOVE, so the touch-down point is stamped too.
            case MotionEvent.ACTION_DOWN:// 触摸点落下

            case MotionEvent.ACTION_MOVE:// 触摸点移动
                switch (tool) {
                    case TOOL_PEN:
                        // A square of side strokeWidth centred on the touch point, e.g. width 6 at
                        // (100, 100) gives 97..103 on both axes.
                        RectF rf = new RectF(x - paint.getStrokeWidth() / 2, y - paint.getStrokeWidth() / 2,
                                x + paint.getStrokeWidth() / 2, y + paint.getStrokeWidth() / 2);
                        canvas.drawRect(rf, paint);
                        break;
                    case TOOL_PENCIL:
                    case TOOL_ERASER:
                        // Radius is the full stroke width, centred on the touch point.
                        canvas.drawCircle(x, y, paint.getStrokeWidth(), paint);
                        break;
                }
                invalidate();

                break;
            default:
                // Returning false for ACTION_UP and other actions reports them unhandled.
                return false;
        }
        return true;
    }

    /**
     * 设置画笔粗细
     *
     * @param width
     */
    public void setBrushWidth(float width) {
        paint.setStrokeWidth(width);
    }


    public void setBrushColor(String color) {
        paint.setXfermode(null);
        paint.setColor(Color.parseColor(color));
        // Keeps the colour that setTool restores after the eraser.
        lastColor = paint.getColor();
    }

    /**
     * @param toolType WhiteboardView2#TOOL_PEN , WhiteboardView2#TOOL_PENCIL , WhiteboardView2#TOOL_ERASER
     */
    public void setTool(int toolType) {
        tool = toolType;
        switch (toolType) {
            case TOOL_ERASER:
                lastColor = paint.getColor();
                // CLEAR makes each stamp set pixels of bmLayer to transparent regardless of the
                // paint colour.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));//橡皮擦
                break;
            case TOOL_PEN:
            case TOOL_PENCIL:
            default:
                paint.setXfermode(null);
                paint.setColor(lastColor);
                break;
        }
    }

    public void clearDraw() {
        // Replaces the layer with a blank bitmap at the current size rather than clearing the old
        // one.
        bmLayer = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        invalidate();
    }
}

/*
 * Places a WhiteboardView2 as a 200 by 200 activity content view and runs the activity to visible.
 * It then gives the window focus, which is when the board makes its drawing layer. Single taps
 * with the pen, the pencil and the eraser are checked by drawing the board into a bitmap and
 * reading pixels. clearDraw must leave a drawn pixel transparent.
 */
package com.dalroto.medialib.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteboardView2Test {

    @Test
    public void penPencilAndEraserDrawOnLayerAndClearEmptiesIt() {
        // Only created at first, so the board can be built with the activity as its context before
        // the content is set.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        WhiteboardView2 board = new WhiteboardView2(controller.get());
        controller.get().setContentView(board, new ViewGroup.LayoutParams(200, 200));
        // Starting, resuming and showing attach the window. Idling runs the layout passes, so the
        // board has its 200 by 200 size before focus arrives.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // Focus comes after layout: as the next check shows, a board not laid out makes no layer.
        controller.windowFocusChanged(true);
        // a board that has not been laid out makes no layer on focus, and does not throw
        new WhiteboardView2(controller.get()).onWindowFocusChanged(true);

        // before any colour is chosen the pen draws black
        board.setTool(WhiteboardView2.TOOL_PEN);
        touch(board, 160, 40);
        assertEquals(Color.BLACK, pixel(board, 160, 40));
        board.setBrushColor("#FF0000");
        board.setBrushWidth(10);
        touch(board, 40, 40);
        // After the colour and width are set, a tap at (40, 40) leaves red there.
        assertEquals(Color.RED, pixel(board, 40, 40));

        // the pencil stamps a circle of radius 10 around the touch point
        board.setTool(WhiteboardView2.TOOL_PENCIL);
        touch(board, 120, 120);
        // (115, 115) is about 7 from (120, 120), inside the pencil's radius of 10.
        assertEquals(Color.RED, pixel(board, 115, 115));

        board.setTool(WhiteboardView2.TOOL_ERASER);
        touch(board, 40, 40);
        // The eraser clears the pen mark at (40, 40). The pencil circle about 106 away keeps its
        // red.
        assertEquals(Color.TRANSPARENT, pixel(board, 40, 40));
        assertEquals(Color.RED, pixel(board, 115, 115));

        board.clearDraw();
        assertEquals(Color.TRANSPARENT, pixel(board, 115, 115));
    }

    private static void touch(WhiteboardView2 board, float x, float y) {
        // A single ACTION_DOWN with no UP is enough to mark the board.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private static int pixel(WhiteboardView2 board, int x, int y) {
        // A fresh bitmap of the board's size, so each read shows the board as draw renders it at
        // that moment.
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}

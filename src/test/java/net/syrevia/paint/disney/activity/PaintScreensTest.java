/*
 * Drives the paint app's screens through their views. Tapping a character stores its id and opens
 * painting selection. The painting grid shows locks on non-free paintings. A locked painting opens
 * a blocked popup, and a free one stores its id and opens PaintActivity. After an in-app unlock, a
 * new grid shows no locks. On the paint screen, colour, brush, eraser, marker and clear must reach
 * the whiteboard, and hand mode must turn pinches into scale and drags into translation. Saving
 * puts the painting area into the gallery. Character and painting are set on the shared
 * application before an activity is set up, because the activities read them at creation.
 */
package net.syrevia.paint.disney.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalroto.medialib.view.WhiteboardViewV3;

import net.syrevia.paint.disney.PaintApplication;
import net.syrevia.paint.disney.R;
import net.syrevia.sampleapplib.activity.PopupNotificationActivity;
import net.syrevia.sampleapplib.model.SampleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintScreensTest {

    /**
     * The application object the activities see. Robolectric creates it anew for each test, so a
     * character set in one test does not carry into another.
     */
    private final PaintApplication application = (PaintApplication) RuntimeEnvironment.getApplication();

    @Test
    public void tappingSecondCharacterOpensItsPaintings() {
        SelectCharacterActivity activity = Robolectric.setupActivity(SelectCharacterActivity.class);
        ((ViewGroup) activity.findViewById(R.id.select_character_carousel)).getChildAt(1).performClick();
        assertEquals("2", application.getCharacter());
        assertEquals(SelectPaintingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Character 1 has paintings 1 and 2 free (assets/free_paintings.txt). */
    @Test
    public void lockedPaintingsShowTheLockUntilUnlocked() {
        application.setCharacter("1");
        SelectPaintingActivity activity = Robolectric.setupActivity(SelectPaintingActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.paintings_grid);
        // One letter per grid child, L where the lock image is visible: paintings 1 and 2 are
        // free, 3 and 4 are locked.
        assertEquals("--LL", locks(grid));

        // Position 2 is painting 3, which is locked. It opens the popup with the blocked title
        // under the extra "popupTitle".
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent popup = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopupNotificationActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(activity.getString(R.string.blocked_title), popup.getStringExtra("popupTitle"));

        // Position 1 is painting 2, which is free. It is stored and PaintActivity opens.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("2", application.getPainting());
        assertEquals(PaintActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((SampleData) application.getData()).doInAppUnlock();
        assertEquals("----", locks((GridView) Robolectric.setupActivity(SelectPaintingActivity.class)
                .findViewById(R.id.paintings_grid)));
    }

    @Test
    public void penEraserClearColourAndWidthReachTheWhiteboardAndHandModeZoomsAndPans() {
        application.setCharacter("1");
        application.setPainting("1");
        // The whiteboard makes its layer when its window gains focus.
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class).setup().windowFocusChanged(true).get();
        ImageView painting = (ImageView) activity.findViewById(R.id.painting_view);
        // Character 1 with painting 1 shows the drawable draw_1_1.
        assertEquals(R.drawable.draw_1_1, shadowOf(painting.getDrawable()).getCreatedFromResId());
        ViewGroup area = (ViewGroup) activity.findViewById(R.id.painting_area);
        WhiteboardViewV3 whiteboard = (WhiteboardViewV3) activity.findViewById(R.id.whiteboard);

        ((ViewGroup) activity.findViewById(R.id.color_bar)).getChildAt(4).performClick();
        ((ViewGroup) activity.findViewById(R.id.brush_bar)).getChildAt(2).performClick();
        assertEquals(30f, whiteboard.getBrushWidth(), 0f);
        // A stroke 30 wide along y 100.
        drag(area, 40, 100, 200, 100);
        // (120, 92) lies 8 above the stroke's line at y 100, inside its half width of 15.
        assertEquals(Color.parseColor("#43A047"), pixel(whiteboard, 120, 92));
        activity.findViewById(R.id.eraser_btn).performClick();
        drag(area, 40, 100, 200, 100);
        assertEquals(Color.TRANSPARENT, pixel(whiteboard, 120, 92));
        activity.findViewById(R.id.marker_btn).performClick();
        drag(area, 40, 100, 200, 100);
        // A marker stroke followed by clear leaves nothing at the sampled point.
        activity.findViewById(R.id.clear_btn).performClick();
        assertEquals(Color.TRANSPARENT, pixel(whiteboard, 120, 92));

        // In hand mode the painting view takes the touches; a pinch scales from its second span on.
        activity.findViewById(R.id.hand_btn).performClick();
        // Spans 300, 260 and 200 close the fingers. The scale stays at 1.
        pinch(area, 300, 260, 200);
        assertEquals(1f, area.getScaleX(), 0f);
        // Counting from the second span, 240 to 360 is a ratio of 1.5, giving scale 1.5.
        pinch(area, 200, 240, 360);
        assertEquals(1.5f, area.getScaleX(), 0.001f);
        // Three more such pinches end at exactly 3.5, not the 1.5^4 ≈ 5.06 that four 1.5 ratios
        // would reach. The scale is held at 3.5.
        for (int i = 0; i < 3; i++) {
            pinch(area, 200, 240, 360);
        }
        assertEquals(3.5f, area.getScaleY(), 0f);
        // A 70 px drag to the left at scale 3.5 moves the translation by -70 / 3.5 = -20.
        drag(area, 200, 100, 130, 100);
        assertEquals(-70 / 3.5f, area.getTranslationX(), 0.01f);
        // Twenty drags of 290 px to the left go far past the limit.
        for (int i = 0; i < 20; i++) {
            drag(area, 300, 100, 10, 100);
        }
        // 1.25 times the width equals (3.5 − 1) / 2 of it, the amount a view scaled 3.5 times
        // about its centre overhangs on each side.
        assertEquals(-area.getWidth() * 1.25f, area.getTranslationX(), 0.01f);
    }

    @Test
    public void whiteboardMakesNoLayerBeforeLayoutAndItsPenDrawsBlackBeforeAnyColour() {
        // The first focus comes before any layout and must neither throw nor make a layer. The
        // second comes after a 200 by 200 layout and makes one.
        WhiteboardViewV3 board = new WhiteboardViewV3(Robolectric.setupActivity(Activity.class));
        board.onWindowFocusChanged(true);
        board.layout(0, 0, 200, 200);
        board.onWindowFocusChanged(true);
        board.setTool(WhiteboardViewV3.TOOL_PEN);
        drag(board, 40, 100, 160, 100);
        // (100, 98) is 2 above the stroke's line. With no colour chosen, the pen's mark is black.
        assertEquals(Color.BLACK, pixel(board, 100, 98));
    }

    @Test
    public void folderButtonPutsThePaintingAreaIntoTheGallery() throws Exception {
        application.setCharacter("2");
        application.setPainting("3");
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class).setup().windowFocusChanged(true).get();
        View area = activity.findViewById(R.id.painting_area);
        // This stroke uses the screen's default colour, which the check on the saved image looks
        // for.
        drag(area, 40, 100, 200, 100);
        activity.findViewById(R.id.folder_btn).performClick();

        // The first gallery row must exist and its title must start with "DJ-PC-".
        Cursor gallery = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE}, null, null, null);
        assertTrue(gallery.moveToFirst());
        assertTrue(gallery.getString(1).startsWith("DJ-PC-"));
        Bitmap saved = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getLong(0))));
        // The saved image has the painting area's size.
        assertEquals(area.getWidth(), saved.getWidth());
        assertEquals(area.getHeight(), saved.getHeight());
        // The default colour #E53935 drawn on the whiteboard is in the saved image (JPEG, so near).
        assertTrue(Color.red(saved.getPixel(120, 96)) > 200 && Color.green(saved.getPixel(120, 96)) < 100);
        // After saving, the popup opens with the image-saved title.
        Intent popup = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopupNotificationActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(activity.getString(R.string.image_saved_title), popup.getStringExtra("popupTitle"));
    }

    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        // All events share the down time t, and their event times step by 10 ms: down, the
        // midpoint, the end, then up.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Two fingers on a horizontal line through the view's centre, spread to each span in turn. */
    private static void pinch(View view, float... spans) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, view, 1, spans[0]));
        // The pointer index 1 shifted into the action bits marks the second finger going down.
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), view, 2, spans[0]));
        // The first move repeats spans[0], so the span at the second finger's landing is reported
        // once before any spread.
        for (float span : spans) {
            view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, view, 2, span));
        }
        float last = spans[spans.length - 1];
        // The second finger lifts first, then the first finger ends the gesture.
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), view, 2, last));
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_UP, view, 1, last));
    }

    private static MotionEvent fingers(long t, int action, View view, int count, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // The fingers sit symmetric about the horizontal centre at y 100. On a view 400 wide
            // with span 200, they are at x 100 and 300.
            coords[i].x = view.getWidth() / 2f + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = 100;
        }
        // After the pointers come meta state 0, button state 0, precisions 1 and 1, then device,
        // edge flags, source and flags all 0.
        return MotionEvent.obtain(t, t, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static String locks(GridView grid) {
        String result = "";
        for (int i = 0; i < grid.getChildCount(); i++) {
            // An empty grid gives an empty string.
            result += grid.getChildAt(i).findViewById(R.id.locked_image).getVisibility() == View.VISIBLE ? "L" : "-";
        }
        return result;
    }
}

/*
 * Lets the user colour one painting. The drawable for the selected character and painting lies
 * under a drawing surface whose tool, colour and width come from the tool buttons and the two
 * bars. A hand mode switches input from drawing to gestures: a pinch zooms the painting frame and
 * a drag pans it within limits, using zoom and pan fields that the gesture callbacks share. Saving
 * renders the frame to a bitmap, inserts it into the device's image media store and shows a popup
 * telling whether that worked.
 */
package net.syrevia.paint.disney.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.dalroto.medialib.model.BrushBean;
import com.dalroto.medialib.model.ColorBean;
import com.dalroto.medialib.util.BitmapUtils;
import com.dalroto.medialib.view.BrushBarView;
import com.dalroto.medialib.view.ColorBarView;
import com.dalroto.medialib.view.WhiteboardViewV3;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.syrevia.paint.disney.PaintApplication;
import net.syrevia.paint.disney.R;
import net.syrevia.sampleapplib.activity.PopupNotificationActivity;

public class PaintActivity extends PaintBaseActivity implements View.OnClickListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener,
        View.OnTouchListener {

    private static final String LOG_TAG = "PaintActivity";

    private Button btnBack;
    private Button folderBtn;
    private Button clearBtn;

    private Button penBtn;
    private Button pencilBtn;
    private Button eraserBtn;
    private Button handBtn;

    private ColorBarView colorBarView;
    private BrushBarView brushBarView;
    private WhiteboardViewV3 whiteboard;


    private ImageView paintingView;
    private FrameLayout paintingArea;


    /**
     * True while the hand tool is active; it gates both onTouch and the start of a pinch.
     */
    private boolean mHand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint);
        initGui();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Each drawing tool re-enables the whiteboard and disables the painting view that carries
        // the gesture listener; the eraser also disables the colour bar, while pen and pencil
        // enable it.
        if (v == eraserBtn) {
            colorBarView.setEnabled(false);
            whiteboard.setTool(WhiteboardViewV3.TOOL_ERASER);
            mHand = false;
            whiteboard.setEnabled(true);
            paintingView.setEnabled(false);
        }

        if (v == penBtn) {
            colorBarView.setEnabled(true);
            whiteboard.setTool(WhiteboardViewV3.TOOL_PEN);
            mHand = false;
            whiteboard.setEnabled(true);
            paintingView.setEnabled(false);
        }

        if (v == pencilBtn) {
            colorBarView.setEnabled(true);
            whiteboard.setTool(WhiteboardViewV3.TOOL_PENCIL);
            mHand = false;
            whiteboard.setEnabled(true);
            paintingView.setEnabled(false);
        }

        // Hand mode keeps the whiteboard's current tool but disables drawing, and it enables the
        // painting view whose touches feed the gesture detectors.
        if (v == handBtn) {
            mHand = true;
            whiteboard.setEnabled(false);
            paintingView.setEnabled(true);
        }

        if (v == folderBtn) {
            save();
        }

        if (v == clearBtn) {
            whiteboard.clearDraw();
        }

        if (v == btnBack) {
            finish();
        }
    }

    //*** Touch Events ***//

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean result = false;

        // Only in hand mode do both detectors receive the event and is the event consumed;
        // otherwise false is returned and the event is left unconsumed.
        if (mHand) {
            mScaleGestureDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
            result = true;
        }

        return result;

    }

    //*** Scale & Drag Events ***//

    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;

    /**
     * Running zoom factor of the painting frame, kept between 1.0 and 3.5 by onScale.
     */
    private float mScaleFactor = 1.f;

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Current pan of the painting frame in pixels, accumulated across drags and clamped in
     * onScroll.
     */
    private float dx = 0.0f;
    private float dy = 0.0f;

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float sx = paintingArea.getScaleX();
        // At scale 1 there is no room to pan, so the frame and the stored pan are recentred.
        if (sx == 1.0f) {
            dx = 0.0f;
            dy = 0.0f;
            paintingArea.setTranslationX(0);
            paintingArea.setTranslationY(0);
        } else {
            // Scaled about its centre, the frame overhangs each side by half its extra size, so
            // the pan is limited to that overhang and the scaled content keeps covering the
            // original bounds. The drag distance is divided by the scale before it is applied.
            // With width 400 and scale 2, mx is (800 - 400) / 2 = 200, a distanceX of 10 moves dx
            // by -5, and dx stays between -200 and 200.
            float width = paintingArea.getWidth();
            float height = paintingArea.getHeight();
            float fWidth = paintingArea.getWidth() * sx;
            float fHeight = paintingArea.getHeight() * sx;
            float mx = (fWidth - width) / 2.0f;
            float my = (fHeight - height) / 2.0f;
            float px = distanceX * width / fWidth;
            float py = distanceY * height / fHeight;
            // GestureDetector reports distance as the previous position minus the current one, so
            // subtracting it moves the frame with the finger.
            dx -= px;
            dy -= py;
            if (dx > mx) {
                dx = mx;
            }
            if (dx < -mx) {
                dx = -mx;
            }
            if (dy > my) {
                dy = my;
            }
            if (dy < -my) {
                dy = -my;
            }
            paintingArea.setTranslationX(dx);
            paintingArea.setTranslationY(dy);
            paintingArea.invalidate();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        // The detector's factor is relative to the previous event, so it is multiplied into the
        // running value. For example, 1.0 x 1.5 gives 1.5, and a further x 3 gives 4.5, which is
        // cut to 3.5.
        mScaleFactor *= detector.getScaleFactor();

        // Don't let the object get too small or too large.
        if (mScaleFactor > 3.5f){
            mScaleFactor = Math.min(3.5f, mScaleFactor);
        }

        if (mScaleFactor < 1.0f) {
            mScaleFactor = Math.max(1.0f, mScaleFactor);
        }

        Log.d(LOG_TAG, String.format("Scaled %.2f", mScaleFactor));

        // Pivoting on the centre is what makes the symmetric pan limits in onScroll hold.
        paintingArea.setPivotX(paintingArea.getWidth() / 2);
        paintingArea.setPivotY(paintingArea.getHeight() / 2);

        paintingArea.setScaleX(mScaleFactor);
        paintingArea.setScaleY(mScaleFactor);

        paintingArea.invalidate();

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false outside hand mode keeps the detector from starting a pinch.
        return mHand;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    //*** Help ***//

    @Override
    public String getHelp() {
        return getString(R.string.paintHelp);
    }


    //*** Private methods ***//


    private void initGui() {

        PaintApplication application = (PaintApplication) getApplication();

        btnBack = findViewById(R.id.back_btn);
        btnBack.setOnClickListener(this);

        folderBtn = findViewById(R.id.folder_btn);
        folderBtn.setOnClickListener(this);

        clearBtn = findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(this);

        penBtn = findViewById(R.id.marker_btn);
        penBtn.setOnClickListener(this);

        pencilBtn = findViewById(R.id.pen_btn);
        pencilBtn.setOnClickListener(this);

        eraserBtn = findViewById(R.id.eraser_btn);
        eraserBtn.setOnClickListener(this);

        handBtn = findViewById(R.id.hand_btn);
        handBtn.setOnClickListener(this);

        RadioGroup toolsRadioGroup = findViewById(R.id.tools);
        // The marker button is the one bound to penBtn, so checking it matches the TOOL_PEN set on
        // the whiteboard below.
        toolsRadioGroup.check(R.id.marker_btn);

        // getIdentifier returns 0 when no drawable has the built name.
        int drawableId = getResources().getIdentifier(
                application.getPaintingResourceName(),
                "drawable",
                getPackageName()
        );

        // Canvas Group
        paintingView = findViewById(R.id.painting_view);
        paintingView.setImageResource(drawableId);
        paintingView.setEnabled(false);
        paintingView.setOnTouchListener(this);

        // Both detectors call back into this activity, and onTouch relies on them existing once a
        // touch arrives.
        mScaleGestureDetector = new ScaleGestureDetector(this, this);
        mGestureDetector = new GestureDetector(this, this);

        paintingArea = findViewById(R.id.painting_area);

        whiteboard = (WhiteboardViewV3) findViewById(R.id.whiteboard);
        whiteboard.setTool(WhiteboardViewV3.TOOL_PEN);
        whiteboard.setBrushColor(getString(R.string.default_color));
        // The default stroke string must parse as a float; otherwise parseFloat throws
        // NumberFormatException during onCreate.
        whiteboard.setBrushWidth(Float.parseFloat(getString(R.string.default_stroke)));

        colorBarView = findViewById(R.id.color_bar);
        colorBarView.setOnColorChoosenListener(new ColorBarView.OnColorChoosenListener() {
            @Override
            public void onColorChoosen(View v, ColorBean colorBean) {
                whiteboard.setBrushColor(colorBean.getColorName());
            }
        });

        brushBarView = findViewById(R.id.brush_bar);
        brushBarView.setOnBrushWidthChoosenListener(new BrushBarView.OnBrushWidthChoosenListener() {
            @Override
            public void onBrushWidthChoosen(View v, BrushBean brushBean) {
                whiteboard.setBrushWidth(brushBean.getBrushWidth());
            }
        });

    }

    /**
     * Stamps the title and description with the local time to the second, captures the painting
     * frame and inserts it into the image media store. insertImage returns null on failure, and
     * that result picks which popup is shown.
     */
    private void save() {

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String datetime = df.format(new Date());

        String title = String.format("DJ-PC-%s", datetime);
        String description = String.format("Disney Junior Paint&Color - %s", datetime);

        Bitmap bitmap = BitmapUtils.getInstance().viewToBitmap(paintingArea);

        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, title, description);

        if (path != null) {
            Intent intent = new Intent(this, PopupNotificationActivity.class);
            intent.putExtra(PopupNotificationActivity.POPUP_TITLE, getString(R.string.image_saved_title));
            intent.putExtra(PopupNotificationActivity.POPUP_TEXT, getString(R.string.image_saved_message));
            startActivity(intent);

        } else {

            Intent intent = new Intent(this, PopupNotificationActivity.class);
            intent.putExtra(PopupNotificationActivity.POPUP_TITLE, getString(R.string.image_not_saved_title));
            intent.putExtra(PopupNotificationActivity.POPUP_TEXT, getString(R.string.image_not_saved_message));
            startActivity(intent);
        }

        // The bitmap is recycled after the insert in both outcomes, because nothing uses it
        // afterwards.
        if (bitmap != null) {
            bitmap.recycle();
        }

    }

}

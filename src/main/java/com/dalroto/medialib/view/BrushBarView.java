/*
 * Builds a horizontal row of radio buttons, one per brush width in the brush_widths string array,
 * and reports the chosen width as a BrushBean to a registered listener. The constructor pairs each
 * width with two drawables found by name from its 1-based position, gives the button that position
 * as its id, and stores the bean in a SparseArray under the same id. onCheckedChanged looks the
 * checked id up in that array, so button ids and array keys must stay equal.
 */
package com.dalroto.medialib.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.medialibpixind.R;
import com.dalroto.medialib.model.BrushBean;

import java.util.ArrayList;
import java.util.Arrays;

public class BrushBarView extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
	
	private static final String LOG_TAG = "BrushBarView";
	
	private OnBrushWidthChoosenListener mListener;
	
	private RadioButton mDefaultButton = null;
	
	/**
	 * Keyed by button id, which equals the 1-based position of the width in brush_widths.
	 */
	private SparseArray<BrushBean> brushes;
	
	public interface OnBrushWidthChoosenListener {
		void onBrushWidthChoosen(View view, BrushBean brush);
	}
	
	public BrushBarView(Context context) {
		this(context, null);
	}
	
	public BrushBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOrientation(LinearLayout.HORIZONTAL);
		
		ArrayList<String> brushesList = new ArrayList<String>(Arrays.asList(
				context.getResources().getStringArray(R.array.brush_widths)));
		
		brushes = new SparseArray<BrushBean>(brushesList.size());
		// Starts at 1 so the first width maps to brush_btn1 and button id 1; it also advances for
		// skipped widths, keeping ids aligned with array positions.
		int index = 1;
		for (String width: brushesList) {			
			// Parsed outside the try, so a non-numeric entry throws NumberFormatException out of
			// the constructor.
			float size = Float.parseFloat(width);
			
			int btnStrokeDrawableId = context.getResources().getIdentifier(String.format("brush_btn%d", index), "drawable", context.getPackageName());
			int btnSelectedStrokeDrawableId = context.getResources().getIdentifier(String.format("brush_btn%d_selected", index), "drawable", context.getPackageName());
			
			// getIdentifier returns 0 when no drawable has that name; such a width gets no button
			// and no bean.
			if (btnStrokeDrawableId != 0 && btnSelectedStrokeDrawableId != 0) {
				try {
					BrushBean brush = new BrushBean(size, btnStrokeDrawableId, btnSelectedStrokeDrawableId);
					/*Pressed 2 estados, cuando esta presionado y cuando el toggle esta activado
					 * tener diferentes estados....
					 */
	                RadioButton button = new RadioButton(context);

	                // Compared as text, so "5" and "5.0" do not match; if no width matches, no
	                // button is checked at start.
	                if (width.equals(context.getResources().getString(R.string.default_stroke))) {
	                	//Set default width
	                	mDefaultButton = button;
	                }
	                
	                StateListDrawable stateDrawable = new StateListDrawable();
	                stateDrawable.addState(new int[] {android.R.attr.state_pressed}, context.getResources().getDrawable(btnSelectedStrokeDrawableId));
	                stateDrawable.addState(new int[] {android.R.attr.state_checked}, context.getResources().getDrawable(btnSelectedStrokeDrawableId));
	                // The first matching state wins, so the empty fallback state must be added
	                // last; pressed and checked both show the selected drawable.
	                stateDrawable.addState(new int[] { }, context.getResources().getDrawable(btnStrokeDrawableId));

	                button.setButtonDrawable(stateDrawable);	               
	                button.setId(index);
	                addView(button);
	                
	                brushes.append(button.getId(), brush);
				}
				catch (Resources.NotFoundException e) {
					Log.e(LOG_TAG, String.format("Brush %d resource not found", index));
				}
			}
			index++;
        }
		// Registered before selectDefaultWidth, but mListener is still null at this point, so the
		// initial check reaches no listener.
		setOnCheckedChangeListener(this);
		
		selectDefaultWidth();
	}
	
	/**
	 * Select the default width
	 */
	public void selectDefaultWidth() {
		if (mDefaultButton != null) {
			mDefaultButton.setChecked(true);
		}
	}
	
	/**
	 * Set a Listener to get the button pressed
	 * @param listener
	 */
	public void setOnBrushWidthChoosenListener(OnBrushWidthChoosenListener listener) {
		mListener = listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A cleared group reports id -1, which has no entry, so the listener then receives null.
		if (mListener != null) {
			mListener.onBrushWidthChoosen(this, brushes.get(checkedId));		
		}
	}
}

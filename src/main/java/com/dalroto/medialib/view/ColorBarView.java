/*
 * Builds a row of radio buttons, one per entry in the palette_colors string array, and reports the
 * chosen entry as a ColorBean to a registered listener. Each entry's two drawables are found by
 * name from its 1-based position, the button gets that position as its id, and the bean is stored
 * in a SparseArray under the same id for lookup in onCheckedChanged. A default button is checked
 * at construction, and setEnabled also applies to every child button.
 */
package com.dalroto.medialib.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.medialibpixind.R;
import com.dalroto.medialib.model.ColorBean;

import java.util.ArrayList;
import java.util.Arrays;

public class ColorBarView extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
	
	private static final String LOG_TAG = "ColorBarView";
	
	private OnColorChoosenListener mListener;
	
	private RadioButton mDefaultButton = null;
	
	private SparseArray<ColorBean> colors;
	
	public interface OnColorChoosenListener {
		void onColorChoosen(View view, ColorBean color);
	}
	
	public ColorBarView(Context context) {
		this(context, null);
	}
	
	public ColorBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
						
		ArrayList<String> colorList = new ArrayList<String>(Arrays.asList(
		                	context.getResources().getStringArray(R.array.palette_colors)));
		
		colors = new SparseArray<ColorBean>(colorList.size());
		// 1-based so entry N uses color_btnN and color_btnN_selected and gets id N; it advances
		// for skipped entries too, keeping ids aligned with array positions.
		int index = 1;
		for (String color: colorList) {
			int btnDrawableId = context.getResources().getIdentifier(String.format("color_btn%d", index), "drawable", context.getPackageName());
			int btnSelectedDrawableId = context.getResources().getIdentifier(String.format("color_btn%d_selected", index), "drawable", context.getPackageName());
			
			// getIdentifier returns 0 for a missing name; such entries get neither a button nor a
			// bean.
			if (btnDrawableId != 0 && btnSelectedDrawableId != 0) {
				try {
		                StateListDrawable stateDrawable = new StateListDrawable();
		                stateDrawable.addState(new int[] {android.R.attr.state_pressed}, context.getResources().getDrawable(btnSelectedDrawableId));
		                stateDrawable.addState(new int[] {android.R.attr.state_checked}, context.getResources().getDrawable(btnSelectedDrawableId));
		                // The first matching state wins, so the unconditional state goes last;
		                // pressed and checked both show the selected drawable.
		                stateDrawable.addState(new int[] { }, context.getResources().getDrawable(btnDrawableId));
		
		                ColorBean colorObj = new ColorBean(color, btnDrawableId, btnSelectedDrawableId);
		                
		                RadioButton button = new RadioButton(context);
		                // Compared as text against default_color, so the entry must be spelled
		                // exactly the same.
		                if (color.equals(context.getResources().getString(R.string.default_color))) {
		                	//Set default color
		                	mDefaultButton = button;
		                }
		                
		                button.setButtonDrawable(stateDrawable);
		                button.setId(index);
		                addView(button);
		                
		                colors.append(button.getId(), colorObj);
				}
				catch (Resources.NotFoundException e) {
					Log.e(LOG_TAG, String.format("Color %d resource not found", index));
				}
			}
			index++;
		}
		
		//Set one by default if there's no one
		if (mDefaultButton == null && this.getChildCount() > 0 && this.getChildAt(0) instanceof RadioButton) {
			mDefaultButton = (RadioButton) this.getChildAt(0);
		}
		setOnCheckedChangeListener(this);
		
		selectDefaultColor();
	}
	
	/**
	 * Select the default color
	 */
	public void selectDefaultColor() {
		if (mDefaultButton != null) {
			mDefaultButton.setChecked(true);
		}
	}
	
	/**
	 * Set a Listener to get the button pressed
	 * @param listener
	 */
	public void setOnColorChoosenListener(OnColorChoosenListener listener) {
		mListener = listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The id check skips the -1 reported when the group is cleared, which has no bean.
		if (mListener != null && getCheckedRadioButtonId() > -1) {
			mListener.onColorChoosen(this, colors.get(checkedId));
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// A ViewGroup's enabled state does not reach its children, so each button is set as well.
		super.setEnabled(enabled);
		
		//Also enable or disable the radiobuttons
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setEnabled(enabled);
		}
	}
}

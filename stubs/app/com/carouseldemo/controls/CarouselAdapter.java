// Stand-in for the outside carousel widget's CarouselAdapter (com.carouseldemo.controls), not served by any registry.
package com.carouseldemo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base of the carousel: holds the item views and reports a tapped item to its listener.
 */
public abstract class CarouselAdapter<T> extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(CarouselAdapter<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    public CarouselAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    protected void performItemClick(View view, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, view, position, position);
        }
    }
}

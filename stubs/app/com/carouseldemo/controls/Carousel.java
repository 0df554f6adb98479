// Stand-in for the outside carousel widget com.carouseldemo.controls.Carousel, not served by any registry.
package com.carouseldemo.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the drawables of the array given by android:entries side by side; a tap on one reports
 * its position.
 */
public class Carousel extends CarouselAdapter<ImageView> {

    public Carousel(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.entries});
        TypedArray items = getResources().obtainTypedArray(a.getResourceId(0, 0));
        a.recycle();

        for (int i = 0; i < items.length(); i++) {
            final int position = i;
            ImageView item = new ImageView(context);
            item.setImageDrawable(items.getDrawable(i));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position);
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        items.recycle();
    }
}

/*
 * Shows a carousel of characters and, when one is tapped, stores it in the application before
 * opening the painting grid for it. The title uses the application's first font.
 */
package net.syrevia.paint.disney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.carouseldemo.controls.Carousel;
import com.carouseldemo.controls.CarouselAdapter;

import net.syrevia.paint.disney.PaintApplication;
import net.syrevia.paint.disney.R;

public class SelectCharacterActivity extends PaintBaseActivity
        implements CarouselAdapter.OnItemClickListener, View.OnClickListener {

    private Carousel carousel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_character);
        initGui();
    }

    private void initGui() {

        PaintApplication application = (PaintApplication) getApplication();

        carousel = findViewById(R.id.select_character_carousel);
        carousel.setOnItemClickListener(this);

        TextView titleTextView = findViewById(R.id.title_text);
        titleTextView.setTypeface(application.getFont1());

    }

    @Override
    public void onItemClick(CarouselAdapter<?> parent, View view, int position, long id) {

        PaintApplication application = (PaintApplication) getApplication();
        // Carousel positions start at 0 while character names start at 1, so position 0 is stored
        // as "1". That value then feeds resource names such as "draw_bg_1".
        application.setCharacter(Integer.toString(position + 1));

        Intent intent = new Intent(this, SelectPaintingActivity.class);
        startActivity(intent);

    }


}

/*
 * Shows the selected character's paintings as a grid over that character's background. Each cell
 * shows a thumbnail and a lock badge. Tapping a locked cell only shows a popup, while tapping an
 * open one stores its number in the application and opens the painting screen.
 */
package net.syrevia.paint.disney.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.syrevia.paint.disney.PaintApplication;
import net.syrevia.paint.disney.R;
import net.syrevia.paint.disney.model.PaintingBean;
import net.syrevia.sampleapplib.activity.PopupNotificationActivity;

public class SelectPaintingActivity extends PaintBaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    private View rootView;
    private GridView paintingsGrid;

    private ArrayAdapter<PaintingBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_painting);
        initGui();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

        // A locked painting only triggers the popup and leaves the stored selection unchanged.
        if (adapter.getItem(i).isLocked()) {

            Intent intent = new Intent(this, PopupNotificationActivity.class);
            intent.putExtra(PopupNotificationActivity.POPUP_TITLE, getString(R.string.blocked_title));
            intent.putExtra(PopupNotificationActivity.POPUP_TEXT, getString(R.string.alert_blocked));
            startActivity(intent);

        } else {

            PaintApplication application = (PaintApplication) getApplication();
            // Grid position i is painting i + 1, because getPaintings builds its list in order
            // from 1; the first cell is painting "1".
            application.setPainting(Integer.toString(i + 1));

            Intent intent = new Intent(this, PaintActivity.class);
            startActivity(intent);

        }

    }

    private void initGui() {

        PaintApplication application = (PaintApplication) getApplication();

        // getIdentifier returns 0 when the character has no background drawable with that name.
        int resourceId = getResources().getIdentifier(
                application.getCharacterBackgroundResourceName(),
                "drawable",
                getPackageName()
        );

        rootView = findViewById(R.id.root_view);
        rootView.setBackgroundResource(resourceId);

        TextView titleTextView = findViewById(R.id.title_text);
        titleTextView.setTypeface(application.getFont1());

        // The list, with its lock flags, is built once here when the screen is created.
        adapter = new PaintingAdapter(this, application.getPaintings());

        paintingsGrid = findViewById(R.id.paintings_grid);
        paintingsGrid.setAdapter(adapter);
        paintingsGrid.setOnItemClickListener(this);
    }

    /**
     * Caches a row's child views: each is looked up on first use and reused afterwards, and the
     * holder travels with the row as its tag.
     */
    static class Holder {

        private View row;
        private ImageView paintingImage;
        private ImageView lockedImage;

        public Holder(View row) {
            this.row = row;
        }

        public ImageView getPaintingImage(){
            if (paintingImage == null){
                paintingImage = row.findViewById(R.id.painting_image);
            }
            return paintingImage;
        }

        public ImageView getLockedImage(){
            if (lockedImage == null){
                lockedImage = row.findViewById(R.id.locked_image);
            }
            return lockedImage;
        }

    }

    /**
     * The layout id passed to the superclass is 0 because getView inflates its own row layout.
     */
    static class PaintingAdapter extends ArrayAdapter<PaintingBean> {

        public PaintingAdapter(Context context, List<PaintingBean> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PaintingBean item = getItem(position);
            Holder h;

            // A null convertView means there is no row to recycle, so a new one is inflated and
            // its holder attached; a recycled row brings its holder back through the tag.
            if (convertView == null){
                convertView = ((LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.painting_grid_item, parent, false);
                h = new Holder(convertView);
                convertView.setTag(h);
            } else {
                h = (Holder)convertView.getTag();
            }

            h.getPaintingImage().setImageResource(
                    getContext().getResources().getIdentifier(
                            item.getResourceThumbnailName(),
                            "drawable",
                            getContext().getPackageName()
                    )
            );

            // The badge visibility is set in both branches because a recycled row may still carry
            // the previous item's state.
            if (item.isLocked()) {
                h.getLockedImage().setVisibility(View.VISIBLE);
            } else {
                h.getLockedImage().setVisibility(View.GONE);
            }

            return convertView;

        }
    }

}

/*
 * Holds the selection shared between screens: a character set by the carousel screen and a
 * painting number set by the grid screen, both kept as numeric strings. From them it builds
 * drawable names and the current character's painting list. The free entries in that list come
 * from an asset that is read on the first getPaintings call and then kept.
 */
package net.syrevia.paint.disney;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.syrevia.paint.disney.model.PaintingBean;
import net.syrevia.sampleapplib.SampleApplication;
import net.syrevia.sampleapplib.model.SampleData;

public class PaintApplication extends SampleApplication {

    private static final String LOG_TAG = "PaintApplication";

    private String character;
    private String painting;

    private Map<String, List<String>> mFreePaintings;

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getCharacter() {
        return character;
    }

    public String getCharacterBackgroundResourceName() {
        return String.format("draw_bg_%s", this.character);
    }

    public void setPainting(String painting) {
        this.painting = painting;
    }

    public String getPainting() {
        return painting;
    }

    /**
     * With character "2" and painting "5" this gives "draw_2_5"; a value that was never set
     * appears as "null" in the name.
     */
    public String getPaintingResourceName() {
        return String.format("draw_%s_%s", this.character, this.painting);
    }

    public List<PaintingBean> getPaintings() {

        // The map is created before loading, so a failed or empty read is not retried on later
        // calls.
        if (mFreePaintings == null){
            mFreePaintings = new HashMap<String, List<String>>();
            loadFreePaintings();
        }

        List<PaintingBean> result = new ArrayList<PaintingBean>();

        int numberOfPaintings = getResources().getInteger(R.integer.number_of_painting);

        SampleData sampleData = (SampleData) getData();

        boolean locked = sampleData.isLocked();

        // Paintings are numbered from 1 to the resource count. A number listed as free for the
        // current character is always unlocked, and every other one takes the data's lock flag.
        // With the line "2:1,4" and character "2", painting 1 is unlocked and painting 2 follows
        // isLocked.
        for (int i = 1; i <= numberOfPaintings; i++) {
            if (mFreePaintings.containsKey(character) &&
                    mFreePaintings.get(character).contains(Integer.toString(i))) {
                result.add(new PaintingBean(this.character, Integer.toString(i), false));
            } else {
                result.add(new PaintingBean(this.character, Integer.toString(i), locked));
            }
        }

        return result;
    }

    private void loadFreePaintings(){
        try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(getAssets().open("free_paintings.txt"))
            )) {

            String line;
            while ((line = br.readLine()) != null) {
                // Lines take the form "character:n,n", and numbers are matched as plain strings. A
                // line without a colon is skipped, and a later line for the same character
                // replaces an earlier one.
                String data[] = line.split(":");
                if (data.length >= 2){
                    String character = data[0];
                    String freePaintings[] = data[1].split(",");
                    if (freePaintings.length > 0){
                        mFreePaintings.put(character, Arrays.asList(freePaintings));
                    }
                }
            }
        } catch (IOException ioe) {
            Log.e(LOG_TAG, "Error loading free paintings");
        }
    }


}

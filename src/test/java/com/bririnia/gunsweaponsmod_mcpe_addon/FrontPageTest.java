/*
 * Checks the front page of MainActivity from end to end, using native graphics so thumbnail pixels
 * can be read. Rows show a title and a loaded thumbnail, and scrolling appends pages of ten until
 * a last page of five (10, 20, then 25). Search replaces the list with the matches, and clearing
 * it restores the loaded list while ignoring late answers. The favourites tab swaps lists and
 * locks search, and tapping a row in either list opens that mod's details. Back then returns to
 * the list as it was loaded.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrontPageTest extends AppHost {

    /**
     * The huge offset reaches the end wherever the list stands; idling the main looper for 500 ms
     * lets the scroll and the work it starts be processed.
     */
    private static void scrollToBottom(RecyclerView list) {
        list.scrollBy(0, 1_000_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The details screen is not present the moment a row is clicked, so this waits for its title
     * view before reading the text.
     */
    private static String detailsTitle(MainActivity activity) {
        waitFor(() -> activity.findViewById(R.id.modTitleTv) != null);
        return ((TextView) activity.findViewById(R.id.modTitleTv)).getText().toString();
    }

    @Test
    public void rowsShowNameAndThumbnailAndScrollingLoadsEachPageUpToTheLast() {
        MainActivity activity = startFrontPage();
        RecyclerView list = list(activity);
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.modIv);
        // Assault Rifle's thumbnail is green; the placeholder is grey.
        waitFor(() -> {
            // Samples pixel (8, 8) and passes once green beats red by more than 50: red 40 and
            // green 200 passes, while a grey pixel with equal channels never does.
            int pixel = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(8, 8);
            return Color.green(pixel) > Color.red(pixel) + 50;
        });

        // The first scroll brings page two, so index 10 is its first row; the second brings the
        // five-row last page, and the third adds nothing.
        scrollToBottom(list);
        waitFor(() -> rows(list).size() == 20);
        assertEquals("Flamethrower", rows(list).get(10));
        scrollToBottom(list);
        waitFor(() -> rows(list).size() == 25);
        scrollToBottom(list);
        settle(500);
        assertEquals(25, rows(list).size());
    }

    @Test
    public void searchShowsTheMatchesAndClearingBringsTheListBack() {
        MainActivity activity = startFrontPage();
        RecyclerView list = list(activity);
        EditText search = activity.findViewById(R.id.searchEd);

        search.setText("rifle");
        waitFor(() -> rows(list).equals(List.of("Assault Rifle", "Sniper Rifle", "Plasma Rifle")));

        // Pump Shotgun has no r, so Desert Pistol moves up to third here, while Pump Shotgun is
        // third in the unfiltered list.
        search.setText("R");
        waitFor(() -> rows(list).size() == 10 && rows(list).get(2).equals("Desert Pistol"));
        // Scrolls the search results to the bottom, so any page loaded by the scroll would show as
        // extra rows once the search is cleared.
        scrollToBottom(list);
        settle(500);

        search.setText("");
        // No page was loaded while the search was shown.
        assertEquals(10, rows(list).size());
        assertEquals("Pump Shotgun", rows(list).get(2));

        // An answer that comes after its search was cleared is left out.
        search.setText("rifle");
        search.setText("");
        settle(500);
        assertEquals(10, rows(list).size());
    }

    @Test
    public void favouriteTabShowsStoredFavouritesAndLocksSearch() {
        storeFavourite(7, "Crossbow");
        MainActivity activity = startFrontPage();
        Spinner spinner = activity.findViewById(R.id.spinner);
        RecyclerView favourites = activity.findViewById(R.id.modFavRecyclerList);

        // Position 1 is the favourites tab: it lists the stored Crossbow, hides the main list and
        // disables the search box behind the lock view.
        spinner.setSelection(1);
        idle();
        assertEquals(List.of("Crossbow"), rows(favourites));
        assertTrue(shown(favourites) && shown(activity.findViewById(R.id.lockLinear)));
        assertFalse(shown(list(activity)) || activity.findViewById(R.id.searchEd).isEnabled());

        spinner.setSelection(0);
        idle();
        assertTrue(shown(list(activity)) && activity.findViewById(R.id.searchEd).isEnabled());
        assertFalse(shown(favourites) || shown(activity.findViewById(R.id.lockLinear)));
    }

    @Test
    public void tappingARowOpensThatModAndBackReturnsToTheLoadedList() {
        storeFavourite(7, "Crossbow");
        MainActivity activity = startFrontPage();
        // Loads page two first, so the tap on index 12 reaches a row present only after scrolling,
        // and back can be checked to keep all 20 rows.
        scrollToBottom(list(activity));
        waitFor(() -> rows(list(activity)).size() == 20);

        click(list(activity), 12);
        assertEquals("Laser Blaster", detailsTitle(activity));
        // The static frameLayout holding the front page is hidden while the details show and shown
        // again after back.
        assertFalse(shown(MainActivity.frameLayout));
        back(activity);
        assertEquals(20, rows(list(activity)).size());
        assertTrue(shown(MainActivity.frameLayout));

        ((EditText) activity.findViewById(R.id.searchEd)).setText("rifle");
        waitFor(() -> rows(list(activity)).size() == 3);
        // Index 2 of the "rifle" results is Plasma Rifle, the third match.
        click(list(activity), 2);
        assertEquals("Plasma Rifle", detailsTitle(activity));
        back(activity);

        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
        idle();
        click(activity.findViewById(R.id.modFavRecyclerList), 0);
        assertEquals("Crossbow", detailsTitle(activity));
    }
}

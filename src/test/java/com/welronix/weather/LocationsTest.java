/*
 * Drives the location screens through Start as a user would, then reads the results back from the
 * app's shared preferences. There each slot N keeps keys such as locationNameN and latitudesN,
 * beside fragmentSize (the slot count), homeFragmentNumber and firstOpen. Every test starts with
 * Start.launch, which clears Start's record of earlier intents, permission answers, GPS positions
 * and toasts. Preferences, however, last across launches within one test. stored() builds several
 * slots through the search screen; the tests then check the first tab, the locations dialog,
 * toasts and which activity is current.
 */
package com.welronix.weather;

import static com.welronix.weather.WeatherPageTest.home;
import static com.welronix.weather.WeatherPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3, 4 and 6 to 9: GPS, search, the locations dialog, choosing home and deleting. */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

    /**
     * Opens the preferences file named after the package, with mode 0 (private), in the test's
     * application; the tests expect the app's slot keys there.
     */
    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.welronix.weather", 0);
    }

    /**
     * Text of the first tab of the main screen's TabLayout; the tests expect the home location's
     * short name there, e.g. Košice for the stored "Košice, Slovakia".
     */
    static String tab() {
        return ((TabLayout) Start.current.findViewById(R.id.tab_layout)).getTabAt(0).getText().toString();
    }

    /** Stores the towns one after another through the search screen, as a user adds them. */
    static void stored(String... towns) throws Exception {
        Start.launch(new Intent());
        // The first-open dialog's search button starts SearchLocationActivity, which settle()
        // follows, so the typing below lands in its search field.
        Start.click("search_location_button");
        for (int i = 0; i < towns.length; i++) {
            Start.type(towns[i]);
            if (i + 1 < towns.length) {
                // After each typed town the app is back on MainActivity, so the locations dialog's
                // add button leads back to search; after the last town the loop stops, leaving
                // MainActivity current.
                Start.click("settings_location_image_button");
                Start.click("add_location_button");
            }
        }
    }

    @Test
    public void gpsStoresSlotOneAndTheRestartedPageShowsItsWeather() throws Exception {
        Start.launch(new Intent());
        MainActivity first = (MainActivity) Start.current;
        // Granting the permission and setting the position before the tap lets settle() answer the
        // app's request as granted and feed 48.72,21.25 to its GPS listener.
        Start.gps("48.72,21.25");
        Start.click("use_gps_button");

        assertTrue(ShadowToast.showedToast(first.getString(R.string.info_text)));
        assertFalse(first.searchButton.isClickable());
        assertEquals(Color.GRAY, ((ColorDrawable) first.useGPSButton.getBackground()).getColor());
        // A different instance is current, so taking the GPS position restarts MainActivity, which
        // then shows the stored slot.
        assertNotEquals(first, Start.current);
        assertEquals("Košice, Slovakia", preferences().getString("locationName1", null));
        assertEquals("Košice", tab());
        assertEquals(1, preferences().getInt("fragmentSize", 0));
        // Coordinates are stored as floats, so the comparison allows 0.001 for rounding.
        assertEquals(48.72f, preferences().getFloat("latitudes1", 0), 0.001f);
        assertTrue(text(R.id.text_view_temperature).endsWith(" °C"));
    }

    @Test
    public void gpsFixWithNoAddressStoresSlotOneWithoutAName() throws Exception {
        Start.launch(new Intent());
        // For this position slot 1 is stored with an empty name, and the weather still loads.
        Start.gps("40.0,-40.0");
        Start.click("use_gps_button");

        assertEquals(1, preferences().getInt("fragmentSize", 0));
        assertEquals("", preferences().getString("locationName1", null));
        assertTrue(text(R.id.text_view_temperature).endsWith(" °C"));
    }

    @Test
    public void gpsPermissionDeniedOrGpsOffKeepsTheFirstOpenDialog() throws Exception {
        Start.launch(new Intent());
        MainActivity first = (MainActivity) Start.current;
        // No gps() call yet, so the permission is not granted and settle() answers the app's
        // request with PERMISSION_DENIED; the app reports this with the gps_permission toast.
        Start.click("use_gps_button");
        assertEquals(first.getString(R.string.gps_permission), ShadowToast.getTextOfLatestToast());

        // Here the permission is granted but the GPS provider is disabled. The app toasts
        // gps_info, keeps the same activity and its button clickable, and firstOpen is already
        // false although nothing was stored.
        Start.gps("off");
        Start.click("use_gps_button");
        assertEquals(first.getString(R.string.gps_info), ShadowToast.getTextOfLatestToast());
        assertTrue(first.useGPSButton.isClickable());
        assertEquals(first, Start.current);
        assertFalse(preferences().getBoolean("firstOpen", true));
    }

    @Test
    public void searchStoresTheTypedTownAsTheNextSlotAndHome() throws Exception {
        stored("Bratislava", "Košice");
        // Recreating as a rotation does must keep the second town as home and on the first tab.
        Start.recreate();

        assertEquals(MainActivity.class, Start.current.getClass());
        assertEquals("Košice", tab());
        assertEquals(2, preferences().getInt("fragmentSize", 0));
        assertEquals(2, preferences().getInt("homeFragmentNumber", 0));
        assertEquals("Košice, Slovakia", preferences().getString("locationName2", null));
        assertEquals(21.2611f, preferences().getFloat("longitudes2", 0), 0.0001f);

        Start.click("settings_location_image_button");
        Start.click("add_location_button");
        // Neither Springfield nor a blank stores anything: SearchLocationActivity stays open and
        // unfinished, and fragmentSize stays at 2.
        Start.type("Springfield");
        assertEquals(SearchLocationActivity.class, Start.current.getClass());
        assertFalse(Start.current.isFinishing());
        Start.type(" ");
        assertEquals(SearchLocationActivity.class, Start.current.getClass());
        assertFalse(Start.current.isFinishing());
        assertEquals(2, preferences().getInt("fragmentSize", 0));
    }

    @Test
    public void locationsDialogListsTheSlotsWithHomeInWhite() throws Exception {
        stored("Vienna", "Prague");
        Start.click("settings_location_image_button");

        TextView first = (TextView) Start.find("location_delete_text1");
        TextView second = (TextView) Start.find("location_delete_text2");
        assertEquals("Vienna, Austria", first.getText().toString());
        assertEquals("Prague, Czechia", second.getText().toString());
        // The home slot's text is white and the others' is not; Prague, typed last, is home.
        assertEquals(Color.WHITE, second.getCurrentTextColor());
        assertNotEquals(Color.WHITE, first.getCurrentTextColor());
        assertTrue(Start.find("note_first_add_location_text").isShown());
        // Slots past fragmentSize are GONE, so find(), which needs a shown view, would throw; the
        // dialog's own findViewById reaches them instead.
        assertEquals(View.GONE, Start.dialogs().get(0).findViewById(R.id.location_delete_text3).getVisibility());
        Start.click("delete_location_cancel_button");
        assertTrue(Start.dialogs().isEmpty());
    }

    @Test
    public void chosenHomeShowsAfterTheRestartAndOnLaterLaunches() throws Exception {
        stored("Vienna", "Prague");
        Start.click("settings_location_image_button");
        // Tapping a slot's text makes that slot home, and the first tab then shows it.
        Start.click("location_delete_text1");
        assertEquals("Vienna", tab());
        Start.click("settings_location_image_button");
        Start.click("location_delete_text2");
        assertEquals("Prague", tab());

        // A fresh launch without extras reads home from the preferences, so the last choice, slot
        // 2, still shows.
        Start.launch(new Intent());
        assertEquals("Prague", tab());
        assertEquals(2, preferences().getInt("homeFragmentNumber", 0));
    }

    @Test
    public void deletingMovesLaterSlotsUpAndHomeFollows() throws Exception {
        stored("Vienna", "Prague", "Berlin");
        Start.click("settings_location_image_button");
        // With Vienna, Prague and Berlin stored, Berlin is home as slot 3. Deleting slot 1 moves
        // Prague to 1 and Berlin to 2, and homeFragmentNumber follows from 3 to 2.
        Start.click("delete_icon_1");

        assertEquals("Berlin", tab());
        assertEquals(2, preferences().getInt("fragmentSize", 0));
        assertEquals(2, preferences().getInt("homeFragmentNumber", 0));
        assertEquals("Prague, Czechia", preferences().getString("locationName1", null));
        assertEquals("Berlin, Germany", preferences().getString("locationName2", null));

        Start.click("settings_location_image_button");
        // Deleting the home slot leaves the remaining slot on the first tab; deleting the last
        // slot brings the first-open dialog back while firstOpen stays false.
        Start.click("delete_icon_2");
        assertEquals("Prague", tab());
        Start.click("settings_location_image_button");
        Start.click("delete_icon_1");
        assertTrue(Start.screen().contains("How to use GPS?"));
        assertFalse(preferences().getBoolean("firstOpen", true));
    }

    @Test
    public void addingOpensSearchBelowFiveAndToastsAtFive() throws Exception {
        // With five slots stored, add toasts max_location_number and stays on MainActivity instead
        // of opening search.
        stored("Vienna", "Prague", "Berlin", "Paris", "London");
        Start.click("settings_location_image_button");
        Start.click("add_location_button");

        assertEquals(MainActivity.class, Start.current.getClass());
        assertEquals(Start.current.getString(R.string.max_location_number), ShadowToast.getTextOfLatestToast());
        // settle() takes started intents off this queue as it runs, so null means none was left
        // after the tap.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(View.VISIBLE, Start.find("location_delete_text5").getVisibility());
    }
}

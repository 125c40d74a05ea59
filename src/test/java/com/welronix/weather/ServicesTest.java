/*
 * Covers what surrounds the weather: the no-internet dialog, the rating dialog driven by the vote
 * counter in preferences, the data providers' links, ads and analytics events. Tests point the app
 * at other servers through the visualcrossing.url and openweather.url system properties, which the
 * After method puts back. Analytics events come from log lines tagged FirebaseAnalytics, which
 * keep adding up across the launches within one test.
 */
package com.welronix.weather;

import static com.welronix.weather.LocationsTest.preferences;
import static com.welronix.weather.WeatherPageTest.home;
import static com.welronix.weather.WeatherPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Jobs 10 to 14: no internet, the rating dialog, attribution, ads and analytics. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Copied when JUnit creates the test instance, one per test method, so before the test changes
     * any server property.
     */
    private final Properties before = (Properties) System.getProperties().clone();

    @After
    public void restoreServers() {
        System.setProperties(before);
    }

    static List<String> events() {
        List<String> events = new ArrayList<>();
        // Keeps only the first word of each logged message, the event name, e.g. search_number.
        ShadowLog.getLogsForTag("FirebaseAnalytics").forEach(item -> events.add(item.msg.split(" ")[0]));
        return events;
    }

    @Test
    public void unreachableWeatherShowsNoInternetDialogThatRetriesAndReloads() throws Exception {
        home("Vienna, Austria", "Vienna", 48.2082, 16.3738);
        String server = System.getProperty("visualcrossing.url");
        // The launch in home() loaded from the usual server; with this address the relaunch shows
        // the no-internet dialog instead.
        System.setProperty("visualcrossing.url", "http://127.0.0.1:9/");
        Start.launch(new Intent());
        MainActivity offline = (MainActivity) Start.current;
        assertTrue(Start.screen(), Start.screen().contains("No internet\nThe weather could not be loaded. Check your connection.\nTry again"));

        // Try again starts a new MainActivity, and with the server still unreachable exactly one
        // dialog shows again.
        Start.click("Try again");
        assertNotEquals(offline, Start.current);
        assertEquals(1, Start.dialogs().size());

        System.setProperty("visualcrossing.url", server);
        ConnectivityManager connectivity = (ConnectivityManager) Start.current.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network comes back: each registered callback gets onAvailable with a new network.
        // The loop runs over a copy, so callbacks that change the registrations can't disturb it.
        // The dialog then closes and the weather reloads.
        new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks()).forEach(callback -> callback.onAvailable(ShadowNetwork.newInstance(1)));
        Start.settle();
        assertTrue(Start.dialogs().isEmpty());
        assertTrue(text(R.id.text_view_temperature).endsWith(" °C"));

        // An unreachable OpenWeather server alone also brings the dialog.
        System.setProperty("openweather.url", "http://127.0.0.1:9/");
        Start.launch(new Intent());
        assertTrue(Start.screen(), Start.screen().contains("No internet"));
    }

    @Test
    public void ratingDialogShowsAtTwentyOneAndStoresTheChoice() throws Exception {
        // With vote at 21 before the launch, the weather page opens with the rating dialog;
        // cancelling it stores 25.
        preferences().edit().putInt("vote", 21).apply();
        home("Vienna, Austria", "Vienna", 48.2082, 16.3738);
        Start.click("rate_cancel_button");
        assertEquals(25, preferences().getInt("vote", 0));
        assertTrue(Start.dialogs().isEmpty());

        preferences().edit().putInt("vote", 21).apply();
        Start.launch(new Intent());
        // Rating stores 23 and sends a VIEW intent without a component, which settle() records in
        // Start.opened instead of opening it.
        Start.click("rate_app_button");
        assertEquals(23, preferences().getInt("vote", 0));
        assertEquals("https://play.google.com/store/apps/details?id=com.welronix.weather", Start.opened.get(0).getDataString());
        assertEquals(Intent.ACTION_VIEW, Start.opened.get(0).getAction());
    }

    @Test
    public void attributionLinksAndAdsShowOnTheWeatherPage() throws Exception {
        home("Vienna, Austria", "Vienna", 48.2082, 16.3738);
        // Both taps open links, recorded in Start.opened in tap order.
        Start.click("copyright_text");
        Start.click("visualAtr");
        assertEquals("https://openweather.co.uk", Start.opened.get(0).getDataString());
        assertEquals("https://www.visualcrossing.com/", Start.opened.get(1).getDataString());

        ViewGroup placeholder = Start.current.findViewById(R.id.fl_adplaceholder);
        NativeAdView nativeAd = (NativeAdView) placeholder.getChildAt(0);
        // The native ad in the placeholder, the small template's first child and the banner's
        // first child all show the Test Ad headline.
        assertEquals("Test Ad", ((TextView) nativeAd.getHeadlineView()).getText().toString());
        assertTrue(((TextView) ((ViewGroup) Start.current.findViewById(R.id.small_template_view)).getChildAt(0)).getText().toString().startsWith("Test Ad"));
        assertEquals("Test Ad", ((TextView) ((ViewGroup) Start.current.findViewById(R.id.banner_ad)).getChildAt(0)).getText().toString());
    }

    @Test
    public void analyticsEventsFollowTheirRulesOverSuccessiveLoads() throws Exception {
        Start.launch(new Intent());
        Start.click("search_location_button");
        Start.type("Vienna");
        // One search from the first-open dialog logs these three events in this order, and
        // firstAddLocation goes to 2.
        assertEquals(List.of("search_number", "first_add_location", "first_api_call"), events());
        assertEquals(2, preferences().getInt("firstAddLocation", 0));

        preferences().edit().putInt("vote", 20).apply();
        Start.launch(new Intent());
        // The second launch adds only api_call_one, as the fourth event, raises firstAddLocation
        // to 3 and vote from 20 to 21, and logs no rate_number.
        assertEquals("api_call_one", events().get(3));
        assertEquals(3, preferences().getInt("firstAddLocation", 0));
        assertEquals(21, preferences().getInt("vote", 0));

        preferences().edit().putInt("vote", 23).apply();
        Start.launch(new Intent());
        // With vote at 23, the third launch logs api_call_one then rate_number, and vote ends at
        // 29.
        assertEquals(List.of("api_call_one", "rate_number"), events().subList(4, 6));
        assertEquals(29, preferences().getInt("vote", 0));
    }

    @Test
    public void gpsEventsAreLoggedOnceAndNoFirstAddLocation() throws Exception {
        Start.launch(new Intent());
        Start.gps("48.2,16.37");
        Start.click("use_gps_button");
        // A GPS start logs gps_number and first_gps instead of the search events, and no
        // first_add_location.
        assertEquals(List.of("gps_number", "first_gps", "first_api_call"), events());
    }
}

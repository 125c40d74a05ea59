/*
 * Checks the weather page that MainActivity builds for a home location passed as launch extras.
 * The first test compares the page with the activity's own view model after the default server has
 * answered. The other tests serve a hand-made forecast from a MockWebServer and compare cards,
 * list rows, icons and texts with fixed expectations, in English, Turkish and Slovak. List rows
 * are built by binding a new view holder rather than read from laid-out children, so any position
 * can be checked. Server URLs go through system properties, and the After method puts them back.
 */
package com.welronix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

/** Job 5: the weather page for the home location, and the rules its cards and lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class WeatherPageTest {
    private final Properties before = (Properties) System.getProperties().clone();

    @After
    public void restoreServers() {
        System.setProperties(before);
    }

    /** A home location stored by search, as SearchLocationActivity hands it to MainActivity. */
    static MainActivity home(String address, String name, double latitude, double longitude) throws Exception {
        // The extras carry one slot, the full address, the short name under the key location_nam,
        // and the coordinates; the screen's first line shows the short name.
        Start.launch(new Intent().putExtra("fragmentSize", 1).putExtra("location_name", address)
                .putExtra("location_nam", name).putExtra("latitude", latitude).putExtra("longitude", longitude));
        return (MainActivity) Start.current;
    }

    static String text(int id) {
        return ((TextView) Start.current.findViewById(id)).getText().toString();
    }

    static String drawable(ImageView view) {
        // Entry name of the resource the drawable was made from, through Robolectric's record of
        // that id, or null when the view has no drawable.
        return view.getDrawable() == null ? null
                : view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    /** A row of a list as the RecyclerView makes it: a new holder bound to that position. */
    @SuppressWarnings("unchecked")
    static View row(int list, int position) {
        RecyclerView recyclerView = Start.current.findViewById(list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recyclerView.getAdapter();
        // View type 0 serves every row; binding a fresh holder lets positions off screen be
        // checked as well.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String rowText(int list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void weatherPageFillsFromTheServersResponse() throws Exception {
        MainActivity activity = home("Bratislava, Slovakia", "Bratislava", 48.1486, 17.1077);

        OpenWeatherModel.Current current = activity.fragmentViewModel.getCurrent().getValue();
        // The page casts to int, so a temperature of 21.9 shows as "21 °C".
        assertEquals((int) current.tempCurrent + " °C", text(R.id.text_view_temperature));
        assertEquals("Feels like " + (int) current.feelsLikeCurrent + " °C", text(R.id.text_view_feels));
        assertEquals(": %" + current.humidityCurrent, text(R.id.text_view_moisture));
        assertEquals(": %" + current.clouds, text(R.id.text_view_cloud_value));
        // The adapter holds 47 hourly items, while the daily list lays out 7 row views.
        assertEquals(47, ((RecyclerView) activity.findViewById(R.id.recyclerviewHourly)).getAdapter().getItemCount());
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.recyclerviewDaily)).getChildCount());
        // Index 1 of the daily list is tomorrow, which the tomorrow card shows.
        OpenWeatherModel.Daily tomorrow = activity.fragmentViewModel.getDaily().getValue().get(1);
        assertEquals(": %" + tomorrow.humidityDaily, text(R.id.humidity_text));
        assertTrue(text(R.id.tomorrow_date_text).startsWith("Tomorrow ("));
        String screen = Start.screen();
        assertTrue(screen, screen.startsWith("Bratislava\n"));
        assertEquals(View.GONE, activity.findViewById(R.id.splash_image).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_location_image_button).getVisibility());
    }

    static MockWebServer server;

    /** Serves one crafted forecast (Visual Crossing, then OpenWeather) and opens a home location. */
    static MainActivity forecast() throws Exception {
        server = new MockWebServer();
        QueueDispatcher dispatcher = new QueueDispatcher();
        // With fail-fast on, a request that finds the queue empty gets an error at once instead of
        // waiting, so calls beyond the two bodies, such as icon loads, don't hang.
        dispatcher.setFailFast(true);
        server.setDispatcher(dispatcher);
        StringJoiner hourly = new StringJoiner(",");
        // Icons and ids pair by index; the same icon under different ids, such as 04d under 803
        // and 804 or 13d under 600 and 511, expects different drawables, so the id counts too.
        String[] icons = {"01d", "01d", "02d", "03d", "04d", "04d", "01n", "02n", "03n", "04n", "04n", "09d", "10n", "11d", "13d", "13d", "50d", "04d"};
        int[] ids = {800, 800, 801, 802, 803, 804, 800, 801, 802, 803, 804, 300, 500, 200, 600, 511, 741, 802};
        for (int i = 0; i < icons.length; i++) {
            // The hours start at 1700000000 and step by 3600; each one feels like 1.5, which shows
            // as "1 °C".
            hourly.add("{\"dt\":" + (1700000000 + i * 3600) + ",\"feels_like\":1.5,\"weather\":[{\"id\":" + ids[i] + ",\"icon\":\"" + icons[i] + "\"}]}");
        }
        // Today, then tomorrow (rain under 40 %), rain, clear, thunder without an amount, snow,
        // 511 under a snow icon, and two overcast conditions.
        String[] weather = {"800,\"01d\",\"clear sky\"", "501,\"10d\",\"moderate rain\"", "500,\"10d\",\"light rain\"",
                "800,\"01d\",\"clear sky\"", "200,\"11d\",\"thunderstorm\"", "600,\"13d\",\"light snow\"",
                "511,\"13d\",\"freezing rain\"", "804,\"04d\",\"overcast clouds\"},{\"id\":500,\"icon\":\"10d\",\"description\":\"light rain\""};
        // Daily pop is a fraction while precipprob is a percent; tomorrow pairs 0.2 with 30 and
        // its row shows %25.
        float[] pops = {0, 0.2f, 0.6f, 0.6f, 0.5f, 0.9f, 0.1f, 0.3f};
        // The wind degrees sit on both sides of the sector edges: 22 shows N and 23 NE, 67 NE and
        // 68 E, 337 NW and 338 N, while 200 shows S.
        int[] degrees = {0, 22, 23, 67, 68, 337, 338, 200};
        StringJoiner daily = new StringJoiner(",");
        StringJoiner days = new StringJoiner(",");
        float[] visualPops = {0, 30, 50, 80, 50, 70, 10, 20};
        float[] amounts = {0, 0, 2.5f, 0, 0, 4, 0, 0};
        for (int i = 0; i < 8; i++) {
            // A limit of 3 keeps each description whole. The last entry's description carries a
            // closing brace and a second weather object, so day 7 gets two conditions and shows
            // "Overcast clouds light rain".
            String[] w = weather[i].split(",", 3);
            daily.add(String.format(Locale.ROOT, "{\"dt\":%d,\"sunrise\":1700020000,\"sunset\":1700060000,\"temp\":{\"min\":-2.5,\"max\":9.9},"
                    + "\"feels_like\":{\"morn\":1,\"day\":8,\"eve\":5,\"night\":-1},\"humidity\":70,\"uvi\":1.5,\"wind_speed\":5.5,"
                    + "\"wind_deg\":%d,\"weather\":[{\"id\":%s,\"icon\":%s,\"description\":%s}],\"pop\":%s}",
                    1700000000 + i * 86400, degrees[i], w[0], w[1], w[2], pops[i]));
            // Day 5 puts its amount under snow and leaves precip at 0, so that row's "4.0 mm"
            // comes from snow.
            days.add(String.format(Locale.ROOT, "{\"precipprob\":%s,\"precip\":%s,\"snow\":%s}", visualPops[i], i == 5 ? 0 : amounts[i], i == 5 ? amounts[i] : 0));
        }
        // The QueueDispatcher answers by order of arrival, not by path, so the app's first request
        // gets the days body.
        server.enqueue(new MockResponse().setBody("{\"days\":[" + days + "]}"));
        server.enqueue(new MockResponse().setBody("{\"current\":{\"sunrise\":1700020000,\"sunset\":1700060000,\"temp\":21.9,"
                + "\"feels_like\":-0.7,\"humidity\":55,\"uvi\":2.5,\"clouds\":100,\"wind_speed\":5.5,\"wind_deg\":337,"
                + "\"weather\":[{\"id\":804,\"icon\":\"04d\",\"description\":\"overcast clouds\"}]},"
                + "\"hourly\":[" + hourly + "],\"daily\":[" + daily + "]}"));
        server.start();
        System.setProperty("visualcrossing.url", server.url("/timeline/").toString());
        System.setProperty("openweather.url", server.url("/data/3.0/").toString());
        // Icon loads go to this server too and, with the queue empty, get fail-fast errors; the
        // recorded fog request is found below.
        System.setProperty("openweather.icons", server.url("/img/wn/").toString());
        return home("Kosice, Slovakia", "Kosice", 48.7, 21.2);
    }

    @Test
    public void cardsAndListsFollowTheIconPrecipitationAndWindRules() throws Exception {
        forecast();
        // Truncation, not rounding: 21.9 shows 21, and feels-like -0.7 shows 0.
        assertEquals("21 °C", text(R.id.text_view_temperature));
        assertEquals("Feels like 0 °C", text(R.id.text_view_feels));
        assertEquals("Overcast clouds", text(R.id.text_view_condition));
        assertEquals(": 19 km/h (NW)", text(R.id.text_view_windy));
        // The current condition, 804 with icon 04d, shows the cloudly drawable.
        assertEquals("cloudly", drawable(Start.current.findViewById(R.id.conditionIcon)));

        // Row i shows hourly entry i+1, so 18 entries make 17 rows; the last two rows, fog and the
        // final 802 entry, expect no drawable.
        String[] hourlyIcons = {"day1", "day2", "day2", "day3", "cloudly", "night1", "night2", "night2", "night3",
                "cloudly", "rain", "rain", "rainthunder", "snow", "rain", null, null};
        for (int i = 0; i < hourlyIcons.length; i++) {
            assertEquals("hour " + i, hourlyIcons[i], drawable(row(R.id.recyclerviewHourly, i).findViewById(R.id.icon_hourly)));
        }
        assertEquals("1 °C", rowText(R.id.recyclerviewHourly, 0, R.id.temp_text));
        // Fog (741, 50d) has no drawable: its icon is asked of the icon server setting.
        RecordedRequest request;
        // Skips other recorded requests, such as the two forecast calls, until the fog icon's path
        // appears; if nothing arrives within 5 seconds the loop ends with null and the next
        // assertion fails.
        do {
            request = server.takeRequest(5, TimeUnit.SECONDS);
        } while (request != null && !request.getPath().equals("/img/wn/50d@4x.png"));
        assertNotNull(request);

        // Rows: blended %, the under-40 % rule, amounts (0 shows as 1.3) and the wind sectors.
        String[][] rows = {
                {"day3", "Broken clouds", "%25", "19 km/h (N)"},
                {"rain", "Light rain", "%55 (2.5 mm)", "19 km/h (NE)"},
                {"day1", "Clear sky", "%50", "19 km/h (NE)"},
                {"rainthunder", "Thunderstorm", "%50 (1.3 mm)", "19 km/h (E)"},
                {"snow", "Light snow", "%80 (4.0 mm)", "19 km/h (NW)"},
                {"day3", "Broken clouds", "%10", "19 km/h (N)"},
                {"cloudly", "Overcast clouds light rain", "%20", "19 km/h (S)"}};
        // Row i is forecast day i+1, starting with tomorrow. Row 0 pairs 0.2 with 30 for %25 and,
        // with rain under 40 %, shows broken clouds; row 4 pairs 0.9 with 70 for %80.
        for (int i = 0; i < 7; i++) {
            View row = row(R.id.recyclerviewDaily, i);
            assertEquals(rows[i][0], drawable(row.findViewById(R.id.icon_daily)));
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.description_text_daily)).getText().toString());
            assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.pop_text_daily)).getText().toString());
            assertEquals(rows[i][3], ((TextView) row.findViewById(R.id.wind_speed_text_daily)).getText().toString());
        }
        // A minimum of -2.5 and a maximum of 9.9 show as -2 and 9.
        assertEquals("-2/9  °C", rowText(R.id.recyclerviewDaily, 0, R.id.temp_min_text));

        assertEquals("day3", drawable(Start.current.findViewById(R.id.tomorrow_condition_icon)));
        assertEquals("Broken clouds", text(R.id.tomorrow_condition_text));
        // The tomorrow card matches row 0: broken clouds, %25 and 22° as N. The morning and night
        // lines come from feels_like morn 1 and night -1.
        assertEquals(": %25", text(R.id.precipitation_text));
        assertEquals(": 19 km/h (N)", text(R.id.windy_text));
        assertEquals(": 1 °C", text(R.id.morning_text));
        assertEquals(": -1 °C", text(R.id.night_text));
    }

    /**
     * The tr qualifier switches resources to Turkish. The top cards still say km/h while list rows
     * say km/s, and wind letters follow Turkish, e.g. KB where English shows NW.
     */
    @Test
    @Config(qualifiers = "tr")
    public void turkishShowsOvercastTextAndTurkishWindLetters() throws Exception {
        forecast();
        assertEquals("Çok bulutlu", text(R.id.text_view_condition));
        assertEquals(": 19 km/h (KB)", text(R.id.text_view_windy));
        assertEquals("Çok bulutlu", rowText(R.id.recyclerviewDaily, 6, R.id.description_text_daily));
        assertEquals("19 km/s (KD)", rowText(R.id.recyclerviewDaily, 1, R.id.wind_speed_text_daily));
        assertEquals("19 km/s (G)", rowText(R.id.recyclerviewDaily, 6, R.id.wind_speed_text_daily));
        assertEquals("Parçalı bulutlu", text(R.id.tomorrow_condition_text));
        assertEquals(": 19 km/h (K)", text(R.id.windy_text));
    }

    @Test
    @Config(qualifiers = "sk")
    public void slovakShowsPartlyCloudyForLightRainOnBothCards() throws Exception {
        forecast();
        // Tomorrow's moderate rain, with its chance under 40 %, shows as Polooblačno on both the
        // first row and the tomorrow card.
        assertEquals("Polooblačno", rowText(R.id.recyclerviewDaily, 0, R.id.description_text_daily));
        assertEquals("Polooblačno", text(R.id.tomorrow_condition_text));
    }
}

// Stand-in for the two weather servers the app calls, Visual Crossing's timeline and OpenWeather's
// One Call 3.0, and for OpenWeather's icon server, which can't be had here: a small HTTP server on
// 127.0.0.1 and a free port, for the start and the tests (not part of the app). A real forecast
// would outgrow its callers, so the values are a plain computation from the request's latitude,
// longitude and the current time, in exactly the JSON shapes VisualCrossingModel and
// OpenWeatherModel read. Of the icons, it serves only fog's, a placeholder (fog.png).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

public class WeatherServer {
    /** Condition codes that the app's icon mapping knows, with the icon and the text of each. */
    private static final int[] CODES = {800, 801, 802, 803, 804, 500, 501, 511, 200, 600, 741};
    private static final String[] ICONS = {"01", "02", "03", "04", "04", "10", "10", "13", "11", "13", "50"};
    private static final String[] TEXTS = {"clear sky", "few clouds", "scattered clouds", "broken clouds",
            "overcast clouds", "light rain", "moderate rain", "freezing rain", "thunderstorm with light rain",
            "light snow", "fog"};
    private static final long DAY = 86400, HOUR = 3600;

    /** Starts the server once and points the app's base URL settings (icons too) at it, unless they are set. */
    public static synchronized void serve() throws IOException {
        if (System.getProperty("openweather.url") != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", WeatherServer::handle);
        server.setExecutor(null);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("visualcrossing.url", base + "/VisualCrossingWebServices/rest/services/timeline/");
        System.setProperty("openweather.url", base + "/data/3.0/");
        System.setProperty("openweather.icons", base + "/img/wn/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/wn/")) {
            icon(exchange, path.substring("/img/wn/".length()));
            return;
        }
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            query.put(pair.split("=")[0], pair.contains("=") ? pair.substring(pair.indexOf('=') + 1) : "");
        }
        long now = System.currentTimeMillis() / 1000;
        String body = null;
        try {
            if (path.equals("/data/3.0/onecall") && query.containsKey("appid")) {
                body = oneCall(grid(query.get("lat")), grid(query.get("lon")), now);
            } else if (path.startsWith("/VisualCrossingWebServices/rest/services/timeline/") && query.containsKey("key")) {
                String[] latLon = path.substring(path.lastIndexOf('/') + 1).split(",");
                body = timeline(grid(latLon[0]), grid(latLon[1]), now);
            }
        } catch (RuntimeException e) {
            body = null;
        }
        send(exchange, body == null ? 400 : 200, "application/json",
                (body == null ? "{\"message\":\"bad request\"}" : body).getBytes(StandardCharsets.UTF_8));
    }

    /** Of the icons handed out here, the app has a drawable for all but fog's (50d, 50n); any other: 404. */
    private static void icon(HttpExchange exchange, String file) throws IOException {
        if (!file.equals("50d@4x.png") && !file.equals("50n@4x.png")) {
            send(exchange, 404, "image/png", new byte[0]);
            return;
        }
        try (InputStream fog = WeatherServer.class.getResourceAsStream("fog.png")) {
            send(exchange, 200, "image/png", fog.readAllBytes());
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The forecast grid is 0.01°, so a float and a double of one place give the same forecast. */
    private static double grid(String degrees) {
        return Math.round(Double.parseDouble(degrees) * 100) / 100.0;
    }

    /** A number in [0, 1) that depends on the place and on k (a day or an hour). */
    private static double noise(double lat, double lon, long k) {
        double x = Math.sin(lat * 12.9898 + lon * 78.233 + k * 0.731) * 43758.5453;
        return x - Math.floor(x);
    }

    private static int condition(double lat, double lon, long day) {
        return (int) (noise(lat, lon, day * 7 + 3) * CODES.length);
    }

    private static boolean wet(int condition) {
        return CODES[condition] < 800 && CODES[condition] != 741;
    }

    private static double temperature(double lat, double lon, long day, double hourOfDay) {
        return 27 - 0.45 * Math.abs(lat) + 8 * noise(lat, lon, day) - 5 * Math.cos((hourOfDay - 3) / 24 * 2 * Math.PI);
    }

    /** Sunrise of the given day (UTC day number), by the longitude's solar noon; sunset is 12 h after. */
    private static long sunrise(double lat, double lon, long day) {
        return day * DAY + 6 * HOUR - (long) (lon / 15 * HOUR) - (long) (Math.abs(lat) / 90 * HOUR);
    }

    private static String weather(int condition, boolean dayTime, boolean withText) {
        return String.format(Locale.ROOT, "[{\"id\":%d,\"icon\":\"%s%s\"%s}]", CODES[condition], ICONS[condition],
                dayTime ? "d" : "n", withText ? ",\"description\":\"" + TEXTS[condition] + "\"" : "");
    }

    static String oneCall(double lat, double lon, long now) {
        long today = now / DAY;
        int c = condition(lat, lon, today);
        double t = temperature(lat, lon, today, (now % DAY) / (double) HOUR + lon / 15);
        boolean light = now >= sunrise(lat, lon, today) && now < sunrise(lat, lon, today) + 12 * HOUR;
        String current = String.format(Locale.ROOT, "{\"sunrise\":%d,\"sunset\":%d,\"temp\":%.2f,\"feels_like\":%.2f,"
                        + "\"humidity\":%d,\"uvi\":%.1f,\"clouds\":%d,\"wind_speed\":%.2f,\"wind_deg\":%d,\"weather\":%s}",
                sunrise(lat, lon, today), sunrise(lat, lon, today) + 12 * HOUR, t, t - 2 * noise(lat, lon, now / HOUR),
                humidity(lat, lon, today), uv(lat, lon, today), clouds(c), wind(lat, lon, today), degree(lat, lon, today),
                weather(c, light, true));
        StringJoiner hourly = new StringJoiner(",", "[", "]");
        for (long h = 0; h < 48; h++) {
            long dt = now / HOUR * HOUR + h * HOUR;
            long day = dt / DAY;
            int hc = noise(lat, lon, dt / HOUR) < 0.7 ? condition(lat, lon, day) : condition(lat, lon, dt / HOUR);
            boolean hourLight = dt >= sunrise(lat, lon, day) && dt < sunrise(lat, lon, day) + 12 * HOUR;
            hourly.add(String.format(Locale.ROOT, "{\"dt\":%d,\"feels_like\":%.2f,\"weather\":%s}",
                    dt, temperature(lat, lon, day, (dt % DAY) / (double) HOUR + lon / 15) - 1, weather(hc, hourLight, false)));
        }
        StringJoiner daily = new StringJoiner(",", "[", "]");
        for (long day = today; day < today + 8; day++) {
            int dc = condition(lat, lon, day);
            double min = temperature(lat, lon, day, 3), max = temperature(lat, lon, day, 15);
            daily.add(String.format(Locale.ROOT, "{\"dt\":%d,\"sunrise\":%d,\"sunset\":%d,\"temp\":{\"min\":%.2f,\"max\":%.2f},"
                            + "\"feels_like\":{\"morn\":%.2f,\"day\":%.2f,\"eve\":%.2f,\"night\":%.2f},\"humidity\":%d,\"uvi\":%.1f,"
                            + "\"wind_speed\":%.2f,\"wind_deg\":%d,\"weather\":%s,\"pop\":%.2f}",
                    day * DAY + 12 * HOUR - (long) (lon / 15 * HOUR), sunrise(lat, lon, day), sunrise(lat, lon, day) + 12 * HOUR,
                    min, max, temperature(lat, lon, day, 8) - 1, max - 1, temperature(lat, lon, day, 19) - 1, min - 2,
                    humidity(lat, lon, day), uv(lat, lon, day), wind(lat, lon, day), degree(lat, lon, day),
                    weather(dc, true, true), pop(lat, lon, day, dc)));
        }
        return String.format(Locale.ROOT, "{\"lat\":%.4f,\"lon\":%.4f,\"current\":%s,\"hourly\":%s,\"daily\":%s}",
                lat, lon, current, hourly, daily);
    }

    static String timeline(double lat, double lon, long now) {
        StringJoiner days = new StringJoiner(",", "[", "]");
        for (long day = now / DAY; day < now / DAY + 15; day++) {
            int c = condition(lat, lon, day);
            double amount = wet(c) ? Math.round(noise(lat, lon, day + 11) * 150) / 10.0 : 0;
            boolean snowy = CODES[c] >= 600 && CODES[c] < 700;
            days.add(String.format(Locale.ROOT, "{\"precipprob\":%.1f,\"precip\":%.1f,\"snow\":%.1f}",
                    Math.round(pop(lat, lon, day + 5, c) * 1000) / 10.0, snowy ? 0 : amount, snowy ? amount : 0));
        }
        return "{\"days\":" + days + "}";
    }

    private static double pop(double lat, double lon, long day, int condition) {
        return wet(condition) ? 0.4 + 0.6 * noise(lat, lon, day + 13) : 0.3 * noise(lat, lon, day + 13);
    }

    private static int humidity(double lat, double lon, long day) {
        return 35 + (int) (60 * noise(lat, lon, day + 17));
    }

    private static double uv(double lat, double lon, long day) {
        return Math.round((10 - Math.abs(lat) / 9) * noise(lat, lon, day + 19) * 10) / 10.0;
    }

    private static int clouds(int condition) {
        return new int[]{0, 20, 40, 70, 100, 75, 90, 100, 95, 90, 60}[condition];
    }

    private static double wind(double lat, double lon, long day) {
        return 0.5 + 11 * noise(lat, lon, day + 23);
    }

    private static int degree(double lat, double lon, long day) {
        return (int) (360 * noise(lat, lon, day + 29));
    }
}

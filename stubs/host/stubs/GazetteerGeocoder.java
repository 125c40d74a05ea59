// Stand-in for the phone's geocoder (android.location.Geocoder), which Robolectric can't answer for
// the app: a Robolectric shadow, registered in robolectric.properties for the start and the tests,
// over a small gazetteer of towns (gazetteer.csv). Not part of the app.
package stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class GazetteerGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /** The towns whose name holds the text, in the gazetteer's order; a blank text names none. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        List<Address> found = new ArrayList<>();
        String name = locationName.trim().toLowerCase(Locale.ROOT);
        for (Address town : towns()) {
            if (found.size() < maxResults && !name.isEmpty() && town.getLocality().toLowerCase(Locale.ROOT).contains(name)) {
                found.add(town);
            }
        }
        return found;
    }

    /** The nearest town that has coordinates, within one degree; none out at sea or far from every town. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        Address nearest = null;
        for (Address town : towns()) {
            if (town.hasLatitude() && (nearest == null || distance(town, latitude, longitude) < distance(nearest, latitude, longitude))) {
                nearest = town;
            }
        }
        List<Address> found = new ArrayList<>();
        if (nearest != null && maxResults > 0 && distance(nearest, latitude, longitude) <= 1) {
            found.add(nearest);
        }
        return found;
    }

    private static double distance(Address town, double latitude, double longitude) {
        double dLon = (town.getLongitude() - longitude) * Math.cos(Math.toRadians(latitude));
        return Math.hypot(town.getLatitude() - latitude, dLon);
    }

    /** Each line: name;address line;country code;latitude;longitude (coordinates may be empty). */
    private static List<Address> towns() throws IOException {
        List<Address> towns = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                GazetteerGeocoder.class.getResourceAsStream("gazetteer.csv"), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] field = line.split(";", -1);
                Address town = new Address(Locale.getDefault());
                town.setLocality(field[0]);
                town.setFeatureName(field[0]);
                town.setAddressLine(0, field[1]);
                town.setCountryCode(field[2]);
                if (!field[3].isEmpty()) {
                    town.setLatitude(Double.parseDouble(field[3]));
                    town.setLongitude(Double.parseDouble(field[4]));
                }
                towns.add(town);
            }
        }
        return towns;
    }
}

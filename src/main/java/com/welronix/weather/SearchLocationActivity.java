/*
 * Lets the user search for a city with the Places autocomplete widget. Places is initialized
 * before the fragment is configured. Results are limited to cities, and to one country when the
 * device language maps to one. Picking a place that has coordinates starts MainActivity with its
 * address, name, latitude, longitude and a fragmentSize of 1, then closes this screen.
 */
package com.welronix.weather;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.Arrays;
import java.util.Locale;

public class SearchLocationActivity extends AppCompatActivity {

    /**
     * Key handed to Places.initialize in onCreate.
     */
    String API_KEY = "YOUR_PLACES_API_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);

        Places.initialize(getApplicationContext(), API_KEY);
        Places.createClient(this);

        String countryLanguage = Locale.getDefault().getLanguage();
        // Turns the device language code into a country code, or an empty string when none
        // applies.
        countryLanguage = chooseLanguage(countryLanguage);

        // Initialize the AutocompleteSupportFragment.
        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        // Specify the types of place data to return.
        if (autocompleteFragment != null) {
            // Restricts suggestions to results of city type.
            autocompleteFragment.setTypeFilter(TypeFilter.CITIES);
            // Suggestions are limited to cities in the chosen country, if the language names one.
            if (!countryLanguage.isEmpty()) {
                autocompleteFragment.setCountries(countryLanguage);
            }
            // Only these three fields are requested, so getAddress, getName and getLatLng are the
            // getters the listener can rely on.
            autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS));

            // Set up a PlaceSelectionListener to handle the response.
            autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                @Override
                public void onPlaceSelected(@NonNull Place place) {
                    // A selection without coordinates is ignored and the screen stays open.
                    if (place.getLatLng() != null) {
                        String locationName1 = place.getAddress();
                        String locationName2 = place.getName();
                        double lat = place.getLatLng().latitude;
                        double lon = place.getLatLng().longitude;
                        Intent intent = new Intent(SearchLocationActivity.this, MainActivity.class);
                        // These extra keys must match the names MainActivity reads, including
                        // "location_nam" for the place name.
                        intent.putExtra("fragmentSize", 1);
                        intent.putExtra("location_name", locationName1);
                        intent.putExtra("location_nam", locationName2);
                        intent.putExtra("latitude", lat);
                        intent.putExtra("longitude", lon);
                        startActivity(intent);
                        // Finishing removes the search screen, so Back from MainActivity does not
                        // return here.
                        finish();
                    }
                }

                @Override
                public void onError(@NonNull Status status) {

                }
            });
        }
    }

    /**
     * Maps "sk" to "SK" and "tr" to "TR"; any other language gives "", which skips setCountries at
     * the isEmpty check.
     */
    private String chooseLanguage(String countryLanguage) {
        switch (countryLanguage) {
            case "sk":
                return "SK";
            case "tr":
                return "TR";
            default:
                return "";
        }
    }
}

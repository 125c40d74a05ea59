// Stand-in for Google Places (its server can't be had): the search runs on the phone's geocoder,
// so there is nothing to set up.
package com.google.android.libraries.places.api;

import android.content.Context;

public class Places {
    public static void initialize(Context context, String apiKey) {
    }

    public static void createClient(Context context) {
    }
}

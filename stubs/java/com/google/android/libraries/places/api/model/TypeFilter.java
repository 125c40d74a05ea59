// Stand-in for Google Places' type filter: the geocoder stand-in finds towns only.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    CITIES
}

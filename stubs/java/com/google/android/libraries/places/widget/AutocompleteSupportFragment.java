// Stand-in for Google Places' autocomplete fragment (its server can't be had): a search field
// whose keyboard search action looks the text up with the phone's geocoder, keeps the addresses
// in the countries set (none set: any country) and hands the first to the listener.
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {
    private List<String> countries = Arrays.asList();
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EditText searchField = new EditText(requireContext());
        searchField.setHint("Search");
        searchField.setSingleLine();
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setOnEditorActionListener((view, actionId, event) -> {
            search(view.getText().toString());
            return true;
        });
        return searchField;
    }

    private void search(String text) {
        try {
            for (Address address : new Geocoder(requireContext()).getFromLocationName(text, 10)) {
                if (countries.isEmpty() || countries.contains(address.getCountryCode())) {
                    String name = address.getLocality() != null ? address.getLocality() : address.getFeatureName();
                    LatLng latLng = address.hasLatitude() && address.hasLongitude() ? new LatLng(address.getLatitude(), address.getLongitude()) : null;
                    listener.onPlaceSelected(new Place(name, address.getAddressLine(0), latLng));
                    return;
                }
            }
            listener.onError(new Status(CommonStatusCodes.ERROR, "No place found"));
        } catch (IOException e) {
            listener.onError(new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage()));
        }
    }

    /**
     * The type filter is ignored in this stub, unlike the Places library, where it narrows which
     * predictions are offered.
     */
    public void setTypeFilter(TypeFilter typeFilter) {
    }

    public void setCountries(String... countries) {
        this.countries = Arrays.asList(countries);
    }

    /**
     * The requested place fields are ignored in this stub, unlike the Places library, which fills
     * in only the fields asked for.
     */
    public void setPlaceFields(List<Place.Field> placeFields) {
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }
}

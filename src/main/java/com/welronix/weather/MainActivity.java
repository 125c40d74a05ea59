/*
 * Runs the main weather screen. Places live in numbered SharedPreferences slots: five are seeded,
 * and the add button stops at five. One slot is marked as the home place. Each launch seeds
 * missing keys, may append a place passed in the starting Intent, and then does one of two things.
 * If a place is stored, it loads the home place's weather. If none is stored, it shows a first-run
 * dialog offering GPS or search. Weather comes from two chained Retrofit/RxJava calls, Visual
 * Crossing and then OpenWeather, whose results go into a shared FragmentViewModel for the pager's
 * fragments. Adding, deleting or choosing the home place writes the slot keys and restarts this
 * activity, and a failed request opens a no-internet dialog that retries when a network appears.
 */
package com.welronix.weather;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * State moves through fields. PreferencesGet sets fragmentSize and language, HomeFragmentValues
 * fills the four parallel lists and the home values, and the API callbacks read those home
 * coordinates and the views found in FragmentAdapterActivity. Preferences are the lasting store:
 * every add, delete or home change writes them and restarts the activity instead of updating
 * fields in place.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Holds the subscription of the latest Retrofit call. VisualCrossingApi and RXApi each assign
     * a new instance, and onDestroy disposes whichever one is held then.
     */
    CompositeDisposable compositeDisposable;
    /**
     * Activity-scoped model obtained in FragmentAdapterActivity. The API callbacks push results
     * into it, so it must be set before either response arrives, and the onCreate order ensures
     * that.
     */
    FragmentViewModel fragmentViewModel;
    SharedPreferences sharedPreferences;
    ImageButton addIconButton;
    ImageView imageView;
    FirebaseAnalytics firebaseAnalytics;
    ConnectivityManager connectivityManager;
    ConnectivityManager.NetworkCallback networkCallback;
    LocationManager locationManager;
    /**
     * Key names of slots 1 to 5. Each slot has a full address text (locationName), a short label
     * (locationNam, the first comma-separated part for GPS places), and latitude and longitude as
     * floats. HomeFragmentValues, IntentFromSLA and DeleteLocation build the same names by
     * appending the slot number, so these strings must stay in step with them.
     */
    String locationNamePref1 = "locationName1";
    String locationNamePref2 = "locationName2";
    String locationNamePref3 = "locationName3";
    String locationNamePref4 = "locationName4";
    String locationNamePref5 = "locationName5";
    String locationNamPref1 = "locationNam1";
    String locationNamPref2 = "locationNam2";
    String locationNamPref3 = "locationNam3";
    String locationNamPref4 = "locationNam4";
    String locationNamPref5 = "locationNam5";
    String latitudesPref1 = "latitudes1";
    String latitudesPref2 = "latitudes2";
    String latitudesPref3 = "latitudes3";
    String latitudesPref4 = "latitudes4";
    String latitudesPref5 = "latitudes5";
    String longitudesPref1 = "longitudes1";
    String longitudesPref2 = "longitudes2";
    String longitudesPref3 = "longitudes3";
    String longitudesPref4 = "longitudes4";
    String longitudesPref5 = "longitudes5";
    /**
     * Seed values PreferencesSave writes for slots not yet present, so every slot key exists after
     * the first launch.
     */
    String noneString = "";
    float noneFloat = 0.0f;
    AppCompatButton useGPSButton;
    AppCompatButton searchButton;
    /**
     * Used by the fused-location path: locationRequest is built in
     * checkLocationSettingsAndStartLocationUpdates and reused by startLocationUpdates.
     */
    FusedLocationProviderClient fusedLocationProviderClient;
    LocationRequest locationRequest;
    /**
     * Used only by GPSLocationService.
     */
    LocationListener locationListener;
    String provider;
    /**
     * Count of stored slots, read from preferences by PreferencesGet. Slots above it may still
     * hold old values, but they are never read.
     */
    int fragmentSize = 1;
    /**
     * Device language code such as "en", set by PreferencesGet and sent with the OpenWeather
     * request.
     */
    String language = "";
    /**
     * Parallel lists indexed from 0 for slot 1: full names, short names, latitudes and longitudes.
     * HomeFragmentValues and showDeleteDialogScreen both append without clearing, so only the
     * first fragmentSize entries are read as slots.
     */
    ArrayList<String> locationNames = new ArrayList<>();
    ArrayList<String> locationName = new ArrayList<>();
    ArrayList<Float> latitudes = new ArrayList<>();
    ArrayList<Float> longitudes = new ArrayList<>();
    /**
     * Values of the home slot copied out of the lists by HomeFragmentValues. The coordinates feed
     * both API calls.
     */
    String homeLocationName = "";
    String homeLocationNam = "";
    float homeLatitudes = 0.0f;
    float homeLongitudes = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Google Firebase Analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Google AdMob
        MobileAds.initialize(this);

        // Shared Preferences 1
        sharedPreferences = MainActivity.this.getSharedPreferences("com.welronix.weather", MODE_PRIVATE);

        // To call the save, get, io and methods.
        PreferencesSave();
        // IntentFromSLA must run after PreferencesSave, which creates fragmentSize, and before
        // PreferencesGet, so a slot added by this launch is counted and firstOpen is already true
        // for the check below. A recreated activity (after a rotation, say) stored it already.
        if (savedInstanceState == null) {
            IntentFromSLA();
        }
        PreferencesGet();

        // firstOpen becomes true once a place has been stored, by IntentFromSLA or the GPS
        // callback, and false when the last place is deleted. Only while it is true do the slot
        // lists and the home index hold usable data.
        if(sharedPreferences.getBoolean("firstOpen", false)){
            HomeFragmentValues();

            // Calling fragment pages adapter
            FragmentAdapterActivity(homeLocationNam);

            // Builds the Visual Crossing location as "lat,long" from the float fields. For 41.01f
            // and 28.97f the string is "41.01,28.97".
            String latLong2 = homeLatitudes + "," + homeLongitudes;
            VisualCrossingApi(latLong2);
        }
        // the beginning
        else {
            // No place is stored yet, so nothing is loaded and the user must pick GPS or search
            // first.
            showFirstOpenDialogScreen();
        }
    }

    // If there is no internet, a dialog will open.
    private void internetConnectionIsAvailable() {
        String title = getResources().getString(R.string.no_internet_title);
        String message = getResources().getString(R.string.no_internet_message);
        String tryAgain = getResources().getString(R.string.no_internet_try_again);

        // Try again restarts this activity from scratch, which reruns onCreate and the whole
        // preference and request sequence.
        AlertDialog internetNotAvailableAlertDialog = new AlertDialog
                .Builder(MainActivity.this, R.style.Theme_AppCompat_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(tryAgain, (dialog, which) -> {
                    Intent internetIntent = new Intent(MainActivity.this, MainActivity.class);
                    startActivity(internetIntent);
                    finish();
                }).show();
        // Non-cancelable, so the dialog goes away only through Try again or when the network
        // callback below dismisses it.
        internetNotAvailableAlertDialog.setCancelable(false);
        internetNotAvailableAlertDialog.getWindow().setGravity(Gravity.CENTER);

        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkRequest networkRequest = new NetworkRequest.Builder().build();

        // Retries without user action when a network appears. It calls VisualCrossingApi again
        // when a place exists, or returns to the first-run dialog otherwise.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                internetNotAvailableAlertDialog.dismiss();
                if(sharedPreferences.getBoolean("firstOpen", false)){
                    String latLong2 = homeLatitudes + "," + homeLongitudes;
                    VisualCrossingApi(latLong2);
                }else{
                    showFirstOpenDialogScreen();
                }
                // Unregistering after the first onAvailable gives one retry per registration. A
                // later failure registers a new callback by calling this method again.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        };
        // The request is built with no extra conditions, so the first network that matches it
        // triggers onAvailable.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }

    private void HomeFragmentValues(){

        // Saved location information is taken from shared preferences.
        // Values are taken one by one according to the locity number.
        // It is kept in locationNames, locationName, latitudes, longitudes arraylists,
        // registered values are received.
        for(int counter = 1; counter < fragmentSize + 1; counter++) {
            String locationNamePref = "locationName" + counter;
            String locationNamPref = "locationNam" + counter;
            String latitudesPref = "latitudes" + counter;
            String longitudesPref = "longitudes" + counter;
            // A missing name key returns the key name itself, such as "locationName2", so an
            // absent slot shows its key rather than failing.
            String locationNameString = sharedPreferences.getString(locationNamePref, locationNamePref);
            String locationNamString = sharedPreferences.getString(locationNamPref, locationNamPref);
            float latitudesFloat = sharedPreferences.getFloat(latitudesPref, 0.0f);
            float longitudesFloat = sharedPreferences.getFloat(longitudesPref, 0.0f);
            locationNames.add(locationNameString);
            locationName.add(locationNamString);
            latitudes.add(latitudesFloat);
            longitudes.add(longitudesFloat);
        }

        // homeFragmentNumber is 1-based, so index fragmentNumber - 1 picks the entry: with home 2
        // the values come from index 1, slot 2. This needs 1 <= homeFragmentNumber <=
        // fragmentSize. PreferencesSave raises a stored 0 to 1 whenever firstOpen is true.
        int fragmentNumber = sharedPreferences.getInt("homeFragmentNumber", 0);

        homeLocationName = locationNames.get(fragmentNumber - 1);
        homeLocationNam = locationName.get(fragmentNumber - 1);
        homeLatitudes = latitudes.get(fragmentNumber - 1);
        homeLongitudes = longitudes.get(fragmentNumber - 1);
    }


    // I get the locations and add them to the shared preference.
    // If there are no locations, empty values are assigned.
    private void PreferencesSave() {

        // Each default is written only when its key is absent, so values from earlier launches are
        // never overwritten. apply() updates the in-memory preferences at once, so later reads in
        // this same onCreate already see the seeded values.
        if(!sharedPreferences.contains("fragmentSize")){
            sharedPreferences.edit().putInt("fragmentSize", 0).apply();
        }

        if(!sharedPreferences.contains("firstOpen")){
            sharedPreferences.edit().putBoolean("firstOpen", false).apply();
        }

        // vote counts successful loads for the rating logic at the end of getApiData.
        if(!sharedPreferences.contains("vote")){
            sharedPreferences.edit().putInt("vote", 0).apply();
        }

        // firstAddLocation is a stage counter. It is 0 before any place is added and 1 after the
        // first add, then goes to 2 and 3 as getApiData completes loads. showDeleteDialogScreen
        // shows its note from 1 upward.
        if(!sharedPreferences.contains("firstAddLocation")){
            sharedPreferences.edit().putInt("firstAddLocation", 0).apply();
        }

        // firstGPS marks that the first_gps or first_add_location Firebase event has already been
        // logged.
        if(!sharedPreferences.contains("firstGPS")){
            sharedPreferences.edit().putBoolean("firstGPS", false).apply();
        }

        if(!sharedPreferences.contains("homeFragmentNumber")){
            sharedPreferences.edit().putInt("homeFragmentNumber", 0).apply();
        }

        // A stored location without a home slot gets slot 1; a stored home slot is kept.
        if(sharedPreferences.getBoolean("firstOpen", false) && sharedPreferences.getInt("homeFragmentNumber", 0) == 0){
            sharedPreferences.edit().putInt("homeFragmentNumber", 1).apply();
        }

        // firstAPI separates the first successful OpenWeather load from later ones for analytics.
        if(!sharedPreferences.contains("firstAPI")){
            sharedPreferences.edit().putBoolean("firstAPI", false).apply();
        }

        // Seeds all five slots with empty names and zero coordinates. fragmentSize, not these
        // values, decides which slots count as used.
        if (!sharedPreferences.contains(locationNamePref1)) {
            sharedPreferences.edit().putString(locationNamePref1, noneString).apply();
        }
        if (!sharedPreferences.contains(locationNamePref2)) {
            sharedPreferences.edit().putString(locationNamePref2, noneString).apply();
        }
        if (!sharedPreferences.contains(locationNamePref3)) {
            sharedPreferences.edit().putString(locationNamePref3, noneString).apply();
        }
        if (!sharedPreferences.contains(locationNamePref4)) {
            sharedPreferences.edit().putString(locationNamePref4, noneString).apply();
        }
        if (!sharedPreferences.contains(locationNamePref5)) {
            sharedPreferences.edit().putString(locationNamePref5, noneString).apply();
        }

        if (!sharedPreferences.contains(locationNamPref1)) {
            sharedPreferences.edit().putString(locationNamPref1, noneString).apply();
        }
        if (!sharedPreferences.contains(locationNamPref2)) {
            sharedPreferences.edit().putString(locationNamPref2, noneString).apply();
        }
        if (!sharedPreferences.contains(locationNamPref3)) {
            sharedPreferences.edit().putString(locationNamPref3, noneString).apply();
        }
        if (!sharedPreferences.contains(locationNamPref4)) {
            sharedPreferences.edit().putString(locationNamPref4, noneString).apply();
        }
        if (!sharedPreferences.contains(locationNamPref5)) {
            sharedPreferences.edit().putString(locationNamPref5, noneString).apply();
        }

        if (!sharedPreferences.contains(latitudesPref1)) {
            sharedPreferences.edit().putFloat(latitudesPref1, noneFloat).apply();
        }
        if (!sharedPreferences.contains(latitudesPref2)) {
            sharedPreferences.edit().putFloat(latitudesPref2, noneFloat).apply();
        }
        if (!sharedPreferences.contains(latitudesPref3)) {
            sharedPreferences.edit().putFloat(latitudesPref3, noneFloat).apply();
        }
        if (!sharedPreferences.contains(latitudesPref4)) {
            sharedPreferences.edit().putFloat(latitudesPref4, noneFloat).apply();
        }
        if (!sharedPreferences.contains(latitudesPref5)) {
            sharedPreferences.edit().putFloat(latitudesPref5, noneFloat).apply();
        }

        if (!sharedPreferences.contains(longitudesPref1)) {
            sharedPreferences.edit().putFloat(longitudesPref1, noneFloat).apply();
        }
        if (!sharedPreferences.contains(longitudesPref2)) {
            sharedPreferences.edit().putFloat(longitudesPref2, noneFloat).apply();
        }
        if (!sharedPreferences.contains(longitudesPref3)) {
            sharedPreferences.edit().putFloat(longitudesPref3, noneFloat).apply();
        }
        if (!sharedPreferences.contains(longitudesPref4)) {
            sharedPreferences.edit().putFloat(longitudesPref4, noneFloat).apply();
        }
        if (!sharedPreferences.contains(longitudesPref5)) {
            sharedPreferences.edit().putFloat(longitudesPref5, noneFloat).apply();
        }
    }

    // A new location is added to the preference page.
    private void IntentFromSLA() {
        Intent intent = getIntent();

        // Only an Intent carrying a nonzero fragmentSize extra adds a place. A plain relaunch of
        // this activity, as done after a delete or a home change, has no such extra and changes
        // nothing. The extra's value is not used beyond this test.
        if(intent.getIntExtra("fragmentSize", 0) != 0){

            // The new slot number is one past the stored count: with 2 places stored, the new
            // place goes into slot 3 and fragmentSize becomes 3. The default 1 is not reached,
            // because PreferencesSave has already written the key.
            int fragmentNumber = sharedPreferences.getInt("fragmentSize", 1);
            fragmentNumber = fragmentNumber + 1;

            String locationNamePref = "locationName" + fragmentNumber;
            String locationNamPref = "locationNam" + fragmentNumber;
            String latitudesPref = "latitudes" + fragmentNumber;
            String longitudesPref = "longitudes" + fragmentNumber;

            String locationNameString = intent.getStringExtra("location_name");
            String locationNamString = intent.getStringExtra("location_nam");
            // Coordinates arrive as doubles and are narrowed to float, the type the slot keys use.
            float latitudesFloat = (float) intent.getDoubleExtra("latitude", 0.0);
            float longitudesFloat = (float) intent.getDoubleExtra("longitude", 0.0);

            sharedPreferences.edit().putInt("fragmentSize", fragmentNumber).apply();
            // Under the SharedPreferences editor contract, a null name extra removes the key
            // instead of storing null, so a later read falls back to its default.
            sharedPreferences.edit().putString(locationNamePref, locationNameString).apply();
            sharedPreferences.edit().putString(locationNamPref, locationNamString).apply();
            sharedPreferences.edit().putFloat(latitudesPref, latitudesFloat).apply();
            sharedPreferences.edit().putFloat(longitudesPref, longitudesFloat).apply();

            sharedPreferences.edit().putBoolean("firstOpen", true).apply();
            // The newly added place becomes the home page, so the next load shows it.
            sharedPreferences.edit().putInt("homeFragmentNumber", fragmentNumber).apply();

            // Net effect: 0 becomes 1, 1 and 2 stay as they are, and any other value becomes 3.
            if(sharedPreferences.getInt("firstAddLocation", 0) == 0){
                sharedPreferences.edit().putInt("firstAddLocation", 1).apply();
            }else if(sharedPreferences.getInt("firstAddLocation", 0) == 1){
                sharedPreferences.edit().putInt("firstAddLocation", 1).apply();
            }else if(sharedPreferences.getInt("firstAddLocation", 0) == 2) {
                sharedPreferences.edit().putInt("firstAddLocation", 2).apply();
            }else {
                sharedPreferences.edit().putInt("firstAddLocation", 3).apply();
            }
        }
    }

    /**
     * Must run after PreferencesSave and IntentFromSLA, so that fragmentSize includes a place
     * added on this launch.
     */
    private void PreferencesGet(){

        // The number of locities is taken.
        fragmentSize = sharedPreferences.getInt("fragmentSize", 1);
        // The user phone is from this language.
        // It is used in the api method.
        language = Locale.getDefault().getLanguage();
    }

    /**
     * Sets up the pager and tab bar for the home place. The splash image stays visible and the
     * plus button hidden until getApiData receives OpenWeather data. The ViewModel is fetched here
     * because the API callbacks write into it.
     */
    private void FragmentAdapterActivity(String locationNam){
        // Class naming.
        FragmentPageAdapter fragmentPageAdapter = new FragmentPageAdapter(MainActivity.this, 1);

        ViewPager2 viewPager2 = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);

        // Loading screen image.
        imageView = findViewById(R.id.splash_image);
        imageView.setVisibility(View.VISIBLE);

        // Plus button visibility.
        addIconButton = findViewById(R.id.settings_location_image_button);
        addIconButton.setVisibility(View.INVISIBLE);

        // A custom-made animation.
        ZoomPageTransformer pageTransformer = new ZoomPageTransformer();
        viewPager2.setPageTransformer(pageTransformer);

        // Adapter configuration.
        viewPager2.setAdapter(fragmentPageAdapter);

        // It is arranged to fill the TabLayout with the information user location.
        // In other words, it is visible at the bottom.
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
            // Only the tab at position 0 is labelled, with the short name of the home slot.
            if(position == 0){
                tab.setText(locationNam);
            }
        }).attach();

        // Fragment view model;
        // It is made possible to access it in each fragment.
        fragmentViewModel = ViewModelProviders.of(MainActivity.this).get(FragmentViewModel.class);
    }

    /**
     * First-run chooser: GPS fills slot 1 from the device position, and search hands off to
     * SearchLocationActivity. Each path that succeeds starts a new activity and finishes this one,
     * so the dialog is never dismissed directly.
     */
    private void showFirstOpenDialogScreen() {
        //Initialize the builder.
        //Construct the dialog when the creation is completed resulting in an alert dialog.
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(MainActivity.this);
        //Layout.
        View firstOpenDialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.first_open_dialog, null);
        //Is transferred to the AlertDialog Builder file via setView.
        dialogBuilder.setView(firstOpenDialogView);

        // Buttons.
        useGPSButton = firstOpenDialogView.findViewById(R.id.use_gps_button);
        searchButton = firstOpenDialogView.findViewById(R.id.search_location_button);
        AppCompatButton howUseGPSButton = firstOpenDialogView.findViewById(R.id.how_do_use_gps_button);

        //Style settings.
        android.app.AlertDialog firstOpenDialog = dialogBuilder.create();
        firstOpenDialog.show();
        // Non-cancelable: back or an outside tap cannot close it, so the user has to use one of
        // the buttons.
        firstOpenDialog.setCancelable(false);
        //Position to the middle.
        firstOpenDialog.getWindow().setGravity(Gravity.CENTER);

        // The GPS button is pressed.
        // First, the permissions are checked.
        // If GPS is enabled, information about the position is taken.
        useGPSButton.setOnClickListener(view -> {
            // If fine location is already granted, it goes straight to the settings check.
            // Otherwise the answer to the permission prompt arrives in onRequestPermissionsResult
            // under request code 44.
            if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                checkLocationSettingsAndStartLocationUpdates();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION}, 44);
            }
        });

        // Clicked to search button.
        searchButton.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("api", "Search");
            firebaseAnalytics.logEvent("search_number", bundle);
            // Logs a search_number event, then replaces this activity with the search screen.
            // Finishing here leaves no MainActivity behind it.
            startActivity(new Intent(MainActivity.this, SearchLocationActivity.class));
            finish();
        });

        // Opens the dialog explaining how to use GPS.
        howUseGPSButton.setOnClickListener(view -> {
            howUseGPS();
        });
    }

    /**
     * Shows a non-cancelable help dialog on top of the first-run dialog. Its Close button is the
     * only way out and returns to that dialog.
     */
    private void howUseGPS() {
        //Initialize the builder.
        //Construct the dialog when the creation is completed resulting in an alert dialog.
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(MainActivity.this);
        //Layout.
        View infoGpsDialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.info_use_gps, null);
        //Is transferred to the AlertDialog Builder file via setView.
        dialogBuilder.setView(infoGpsDialogView);

        // Button.
        AppCompatButton closeButton = infoGpsDialogView.findViewById(R.id.close_button);

        //Style settings.
        android.app.AlertDialog infoGPSDialog = dialogBuilder.create();
        infoGPSDialog.show();
        infoGPSDialog.setCancelable(false);
        //Position to the middle.
        infoGPSDialog.getWindow().setGravity(Gravity.CENTER);

        // Close button.
        // The dialog closes when pressed.
        closeButton.setOnClickListener(view -> infoGPSDialog.dismiss());
    }

    // The plus button was pressed in the upper right corner.
    private void showDeleteDialogScreen(int homeFragmentNumber) {

        // City information is received to create the screen information dynamically.
        for(int counter = 1; counter < fragmentSize + 1; counter++) {
            // Appends to the same lists HomeFragmentValues filled in onCreate, so they now hold
            // the slots twice. Everything below reads only indexes 0 to fragmentSize - 1, which
            // are still slots 1 to fragmentSize in order.
            String locationNamePref = "locationName" + counter;
            String locationNamPref = "locationNam" + counter;
            String latitudesPref = "latitudes" + counter;
            String longitudesPref = "longitudes" + counter;
            String locationNameString = sharedPreferences.getString(locationNamePref, locationNamePref);
            String locationNamString = sharedPreferences.getString(locationNamPref, locationNamPref);
            float latitudesFloat = sharedPreferences.getFloat(latitudesPref, 0.0f);
            float longitudesFloat = sharedPreferences.getFloat(longitudesPref, 0.0f);
            locationNames.add(locationNameString);
            locationName.add(locationNamString);
            latitudes.add(latitudesFloat);
            longitudes.add(longitudesFloat);
        }
        // The main page of the dialog is prepared.

        //Initialize the builder.
        //Construct the dialog when the creation is completed resulting in an alert dialog.
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(MainActivity.this);
        //Layout.
        View deleteDialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.location_delete_add, null);
        //Is transferred to the AlertDialog Builder file via setView.
        dialogBuilder.setView(deleteDialogView);

        // Button.
        AppCompatButton closeLocationButton = deleteDialogView.findViewById(R.id.delete_location_cancel_button);
        AppCompatButton addLocationButton = deleteDialogView.findViewById(R.id.add_location_button);

        // Home page note appears.
        TextView noteTextView = deleteDialogView.findViewById(R.id.note_first_add_location_text);
        // The note appears once a place has been added through search or GPS, that is from
        // firstAddLocation 1 upward.
        if(sharedPreferences.getInt("firstAddLocation", 0) >= 1){
            noteTextView.setVisibility(View.VISIBLE);
        }else{
            noteTextView.setVisibility(View.GONE);
        }

        // TextView is given the city when pressed.
        TextView textView1 = deleteDialogView.findViewById(R.id.location_delete_text1);
        TextView textView2 = deleteDialogView.findViewById(R.id.location_delete_text2);
        TextView textView3 = deleteDialogView.findViewById(R.id.location_delete_text3);
        TextView textView4 = deleteDialogView.findViewById(R.id.location_delete_text4);
        TextView textView5 = deleteDialogView.findViewById(R.id.location_delete_text5);

        ImageView icon1 = deleteDialogView.findViewById(R.id.delete_icon_1);
        ImageView icon2 = deleteDialogView.findViewById(R.id.delete_icon_2);
        ImageView icon3 = deleteDialogView.findViewById(R.id.delete_icon_3);
        ImageView icon4 = deleteDialogView.findViewById(R.id.delete_icon_4);
        ImageView icon5 = deleteDialogView.findViewById(R.id.delete_icon_5);

        // Number of cities in the screen.
        if(fragmentSize == 1){
            // Row n shows slot n's full name, and rows and delete icons past fragmentSize are
            // hidden. A fragmentSize of 0 or above 5 matches no branch and leaves all five rows as
            // the layout defines them.
            textView1.setText(locationNames.get(0));
            icon2.setVisibility(View.GONE);
            icon3.setVisibility(View.GONE);
            icon4.setVisibility(View.GONE);
            icon5.setVisibility(View.GONE);

            textView2.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
            textView4.setVisibility(View.GONE);
            textView5.setVisibility(View.GONE);
        }else if(fragmentSize == 2){
            textView1.setText(locationNames.get(0));
            textView2.setText(locationNames.get(1));
            icon3.setVisibility(View.GONE);
            icon4.setVisibility(View.GONE);
            icon5.setVisibility(View.GONE);

            textView3.setVisibility(View.GONE);
            textView4.setVisibility(View.GONE);
            textView5.setVisibility(View.GONE);
        }else if(fragmentSize == 3){
            textView1.setText(locationNames.get(0));
            textView2.setText(locationNames.get(1));
            textView3.setText(locationNames.get(2));
            icon4.setVisibility(View.GONE);
            icon5.setVisibility(View.GONE);

            textView4.setVisibility(View.GONE);
            textView5.setVisibility(View.GONE);
        }else if(fragmentSize == 4){
            textView1.setText(locationNames.get(0));
            textView2.setText(locationNames.get(1));
            textView3.setText(locationNames.get(2));
            textView4.setText(locationNames.get(3));
            icon5.setVisibility(View.GONE);

            textView5.setVisibility(View.GONE);
        }else if(fragmentSize == 5){
            textView1.setText(locationNames.get(0));
            textView2.setText(locationNames.get(1));
            textView3.setText(locationNames.get(2));
            textView4.setText(locationNames.get(3));
            textView5.setText(locationNames.get(4));
        }

        // Assigning the text color as white according to the home page.
        if(homeFragmentNumber == 1){
            // The home slot's row is coloured white to mark it. homeFragmentNumber is the value
            // getApiData read at load time.
            textView1.setTextColor(Color.WHITE);
        }else if(homeFragmentNumber == 2){
            textView2.setTextColor(Color.WHITE);
        }else if(homeFragmentNumber == 3){
            textView3.setTextColor(Color.WHITE);
        }else if(homeFragmentNumber == 4){
            textView4.setTextColor(Color.WHITE);
        }else if(homeFragmentNumber == 5){
            textView5.setTextColor(Color.WHITE);
        }

        //Style settings.
        android.app.AlertDialog deleteDialog = dialogBuilder.create();
        deleteDialog.show();
        // Non-cancelable, so only the close, add, row or delete taps leave it.
        deleteDialog.setCancelable(false);
        //Position to the middle.
        deleteDialog.getWindow().setGravity(Gravity.CENTER);

        // Close button.
        // The dialog closes when pressed.
        closeLocationButton.setOnClickListener(view -> deleteDialog.dismiss());

        // Add button.
        // Go to the search activity if the maximum number is not reached.
        addLocationButton.setOnClickListener(view -> {
            // The limit of 5 matches the five seeded slots. At 5 the user gets a toast and the
            // dialog stays open.
            if(fragmentSize < 5){
                startActivity(new Intent(MainActivity.this, SearchLocationActivity.class));
                finish();
            }else{
                Toast.makeText(MainActivity.this, getResources().getString(R.string.max_location_number), Toast.LENGTH_LONG).show();
            }
        });

        // On button.
        // The location you clicked becomes your home page.
        textView1.setOnClickListener(view ->{
            // Rows pass 1-based slot numbers, matching homeFragmentNumber.
            ChooseHomeFragment(1);
        });

        textView2.setOnClickListener(view ->{
            ChooseHomeFragment(2);
        });

        textView3.setOnClickListener(view ->{
            ChooseHomeFragment(3);
        });

        textView4.setOnClickListener(view ->{
            ChooseHomeFragment(4);
        });

        textView5.setOnClickListener(view ->{
            ChooseHomeFragment(5);
        });

        // Delete buttons.
        icon1.setOnClickListener(view -> {
            // Delete icons pass 0-based list indexes, so icon1 removes index 0, which is slot 1.
            DeleteLocation(0);
        });

        icon2.setOnClickListener(view -> {
            DeleteLocation(1);
        });

        icon3.setOnClickListener(view -> {
            DeleteLocation(2);
        });

        icon4.setOnClickListener(view -> {
            DeleteLocation(3);
        });

        icon5.setOnClickListener(view -> {
            DeleteLocation(4);
        });
    }

    /**
     * Removes one place and shifts the remaining slots down, then restarts the activity so
     * onCreate reloads from preferences. numberName is the 0-based list index of the slot to
     * remove.
     */
    private void DeleteLocation(int numberName){

        // Location data corresponding to the button being clicked is deleted from the array list.
        // Deletion is made visual on the screen.
        locationNames.remove(numberName);
        locationName.remove(numberName);
        latitudes.remove(numberName);
        longitudes.remove(numberName);

        // The site is refreshed.
        // Updated shared preferences are added.
        int fragmentNumber = fragmentSize - 1;
        // Removing the last place resets to the first-run state: firstOpen false, count 0, home 0.
        // The restart then shows the first-run dialog, and the old slot values stay stored but are
        // not read.
        if(fragmentNumber <= 0){
            sharedPreferences.edit().putBoolean("firstOpen", false).apply();
            sharedPreferences.edit().putInt("fragmentSize", fragmentNumber).apply();
            sharedPreferences.edit().putInt("homeFragmentNumber", 0).apply();
        }else{
            // Rewrites slots 1 to fragmentNumber from the lists after the removal, shifting later
            // places down one slot. With places A, B, C and B deleted, slot 1 gets A and slot 2
            // gets C. The old last slot keeps its values, but the lower fragmentSize hides it.
            for(int i = 0; i < fragmentNumber; i++) {
                // The locity number is brought one above.
                // This is because the index position starts from 0.
                int j = i+1;
                String locationNamePref = "locationName" + j;
                String locationNamPref = "locationNam" + j;
                String latitudesPref = "latitudes" + j;
                String longitudesPref = "longitudes" + j;
                String locationNameString = locationNames.get(i);
                String locationNamString = locationName.get(i);
                float latitudesFloat = latitudes.get(i);
                float longitudesFloat = longitudes.get(i);
                sharedPreferences.edit().putString(locationNamePref, locationNameString).apply();
                sharedPreferences.edit().putString(locationNamPref, locationNamString).apply();
                sharedPreferences.edit().putFloat(latitudesPref, latitudesFloat).apply();
                sharedPreferences.edit().putFloat(longitudesPref, longitudesFloat).apply();
                sharedPreferences.edit().putInt("fragmentSize", fragmentNumber).apply();
            }
            // Home page.
            int fragmentNumber2 = sharedPreferences.getInt("homeFragmentNumber", 0);
            // Moves the home to match the shift. Deleting a slot at or before the home lowers the
            // home by one: with home 3, deleting slot 2 gives 2, the same place in its new slot,
            // and deleting slot 3 gives 2, the place before it. Deleting slot 1 while it is home
            // gives 0, which the inner branch raises back to 1. Deleting a slot after the home
            // leaves it unchanged.
            if(numberName + 1 <= fragmentNumber2){
                fragmentNumber2 = fragmentNumber2 - 1;
                if(numberName + 1 == 1 && fragmentNumber2 == 1){
                    sharedPreferences.edit().putInt("homeFragmentNumber", 1).apply();
                }else if(numberName + 1 == 1 && fragmentNumber2 == 0){
                    sharedPreferences.edit().putInt("homeFragmentNumber", 1).apply();
                    fragmentNumber2 = fragmentNumber2 + 1;
                }
            }
            // Each path above leaves fragmentNumber2 at the value to keep, so this write decides
            // the stored home slot.
            sharedPreferences.edit().putInt("homeFragmentNumber", fragmentNumber2).apply();
        }
        // Restarting rather than refreshing views lets onCreate rebuild the lists, tabs and
        // requests from the updated preferences.
        startActivity(new Intent(MainActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Stores the chosen 1-based slot as home and restarts, so the next onCreate loads that place's
     * weather.
     */
    private void ChooseHomeFragment(int number){
        sharedPreferences.edit().putInt("homeFragmentNumber", number).apply();
        startActivity(new Intent(MainActivity.this, MainActivity.class));
        finish();
    }

    // It is not used.
    private void GPSLocationService(){
        // Every listener callback is empty, so the call to locationListener.onLocationChanged
        // below has no effect. The location is handled inline instead.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        //// Best criteria.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // With empty Criteria and enabledOnly false, getBestProvider may name a provider that is
        // currently disabled.
        provider = locationManager.getBestProvider(criteria, false);

        if(ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED){
            // Registers for updates every 5000 ms or every 1 m, then uses the last known fix at
            // once. When there is no last fix, this call does nothing more.
            locationManager.requestLocationUpdates(provider, 5000, 1, locationListener);
            Location location = locationManager.getLastKnownLocation(provider);

            if(location != null){
                String infoText = getResources().getString(R.string.info_text);
                Toast.makeText(this, infoText, Toast.LENGTH_LONG).show();
                locationListener.onLocationChanged(location);
                float latitudeFloat = (float) location.getLatitude();
                float longitudeFloat = (float) location.getLongitude();
                // Like the fused path, this writes slot 1 and raises fragmentSize by one, but it
                // stores only the full address and no short name.
                sharedPreferences.edit().putFloat(latitudesPref1, latitudeFloat).apply();
                sharedPreferences.edit().putFloat(longitudesPref1, longitudeFloat).apply();

                List<Address> addressList;
                Geocoder geocoder = new Geocoder(MainActivity.this, Locale.getDefault());
                try {
                    addressList = geocoder.getFromLocation(latitudeFloat, longitudeFloat, 1);
                    // No address found is handled as a failed lookup.
                    if (addressList == null || addressList.isEmpty()) {
                        throw new IOException("No address for this location");
                    }
                    String address1 = addressList.get(0).getAddressLine(0);
                    sharedPreferences.edit().putString(locationNamePref1, address1).apply();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                int fragmentNumber = sharedPreferences.getInt("fragmentSize", 1);
                fragmentNumber = fragmentNumber + 1;
                sharedPreferences.edit().putBoolean("firstOpen", true).apply();
                sharedPreferences.edit().putInt("fragmentSize", fragmentNumber).apply();
                sharedPreferences.edit().putInt("homeFragmentNumber", 1).apply();

                // Firebase event.
                Bundle bundle_gps = new Bundle();
                Bundle bundle_firstGps = new Bundle();
                bundle_gps.putString("api", "GPS");
                bundle_firstGps.putString("api", "FirstGPS");
                firebaseAnalytics.logEvent("gps_number",bundle_gps);

                if(!sharedPreferences.getBoolean("firstGPS", false)){
                    firebaseAnalytics.logEvent("first_gps",bundle_firstGps);
                    sharedPreferences.edit().putBoolean("firstGPS", true).apply();
                    sharedPreferences.edit().putInt("firstAddLocation", 1).apply();
                }
                Intent userIntent = new Intent(MainActivity.this, MainActivity.class);
                startActivity(userIntent);
                finish();
            }
        }else {
            ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION}, 44);
        }
    }

    // First it is checked whether GPS is open.
    private void checkLocationSettingsAndStartLocationUpdates() {
        // Disabled while the settings check and location request run, so repeated taps do not
        // start several requests. The failure listener enables it again.
        useGPSButton.setClickable(false);

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // Asks for high-accuracy fixes every 2000 ms, batched for at most 3000 ms. The same
        // request is checked against device settings here and later passed to
        // requestLocationUpdates.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(2000);
        locationRequest.setMaxWaitTime(3000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .build();

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this)
                .checkLocationSettings(locationSettingsRequest);

        // Device settings already meet the request. Both buttons are greyed and search is disabled
        // while the first fix is awaited, which locationCallback handles.
        task.addOnSuccessListener(locationSettingsResponse -> {
            String infoText = getResources().getString(R.string.info_text);
            useGPSButton.setBackgroundColor(Color.GRAY);
            searchButton.setClickable(false);
            searchButton.setBackgroundColor(Color.GRAY);
            Toast.makeText(MainActivity.this, infoText, Toast.LENGTH_LONG).show();
            startLocationUpdates();
        });


        // Device settings do not meet the request, for example because location is turned off. The
        // toast explains this and the GPS button becomes usable again; the search button was never
        // disabled on this path.
        task.addOnFailureListener(e -> {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.gps_info), Toast.LENGTH_LONG).show();
            useGPSButton.setClickable(true);
        });
    }

    // Longitude latitude information is taken from the GPS service.
    // The address of the location is taken from the Geocoder.
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Uses only the first fix: updates are removed at once, so one location fills slot 1
            // and the activity restarts into the loaded state.
            Location location = locationResult.getLastLocation();
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);

            float latitudeFloat = (float) location.getLatitude();
            float longitudeFloat = (float) location.getLongitude();
            // Writes slot 1. This path starts from the first-run dialog, which is shown while
            // firstOpen is false and fragmentSize is 0, so the new place is slot 1 and becomes
            // home below.
            sharedPreferences.edit().putFloat(latitudesPref1, latitudeFloat).apply();
            sharedPreferences.edit().putFloat(longitudesPref1, longitudeFloat).apply();

            List<Address> addressList;
            Geocoder geocoder = new Geocoder(MainActivity.this, Locale.getDefault());
            try {
                addressList = geocoder.getFromLocation(latitudeFloat, longitudeFloat, 1);
                // No address found is handled as a failed lookup.
                if (addressList == null || addressList.isEmpty()) {
                    throw new IOException("No address for this location");
                }
                String address = addressList.get(0).getAddressLine(0);
                sharedPreferences.edit().putString(locationNamePref1, address).apply();
                // The short name is the text before the first comma of the address line: for "12
                // Main St, Springfield, Country" it is "12 Main St". With no comma, the whole line
                // is used. If the lookup fails, both names keep their previous values, which on a
                // first run are the empty seeds.
                String[] addressArray = addressList.get(0).getAddressLine(0).split(",");
                sharedPreferences.edit().putString(locationNamPref1, addressArray[0]).apply();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Raises fragmentSize by one from the stored count, from 0 to 1 on the first-run path.
            // firstOpen true makes the restarted onCreate load this place.
            int fragmentNumber = sharedPreferences.getInt("fragmentSize", 1);
            fragmentNumber = fragmentNumber + 1;
            sharedPreferences.edit().putBoolean("firstOpen", true).apply();
            sharedPreferences.edit().putInt("fragmentSize", fragmentNumber).apply();
            sharedPreferences.edit().putInt("homeFragmentNumber", 1).apply();

            // Firebase event.
            Bundle bundle_gps = new Bundle();
            Bundle bundle_firstGps = new Bundle();
            bundle_gps.putString("api", "GPS");
            bundle_firstGps.putString("api", "FirstGPS");
            firebaseAnalytics.logEvent("gps_number", bundle_gps);
            // On the first GPS place ever, logs first_gps once and moves firstAddLocation to 1 so
            // the delete dialog shows its note. The firstGPS flag also keeps getApiData from
            // logging first_add_location later.
            if (!sharedPreferences.getBoolean("firstGPS", false)) {
                firebaseAnalytics.logEvent("first_gps", bundle_firstGps);
                sharedPreferences.edit().putBoolean("firstGPS", true).apply();
                sharedPreferences.edit().putInt("firstAddLocation", 1).apply();
            }

            // Restarts so that onCreate takes the firstOpen branch and requests weather for slot
            // 1.
            Intent userIntent = new Intent(MainActivity.this, MainActivity.class);
            startActivity(userIntent);
            finish();
        }
    };

    // If the gps connection is open, the method runs.
    private void startLocationUpdates() {
        // Checks the permission again because requestLocationUpdates needs it. Without the
        // permission, no request is made.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Callbacks are delivered on the main looper, so locationCallback can touch
            // preferences and start activities directly.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        }
    }

    // When a permission response is returned.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 44 is the code used by the GPS button and GPSLocationService. An empty grantResults
        // array, which the platform sends when the prompt is interrupted, is treated as a denial.
        if (requestCode == 44) {
            // If permission is granted, call a method for location update.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLocationSettingsAndStartLocationUpdates();
            } else {
                // Permission denied
                Toast.makeText(MainActivity.this, getResources().getString(R.string.gps_permission), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * First of the two chained requests. The base URL can be overridden with the
     * visualcrossing.url system property and otherwise uses the default shown; Retrofit requires
     * it to end in a slash. The call runs on an io thread and delivers on the main thread, and any
     * failure opens the no-internet dialog.
     */
    private void VisualCrossingApi(String latitudeLongitude) {
        // The visual crossing API is called from the weather api interface.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("visualcrossing.url", "https://weather.visualcrossing.com/VisualCrossingWebServices/rest/services/timeline/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        WeatherApi weatherApi = retrofit.create(WeatherApi.class);
        // A fresh container is made for each call. RXApi starts only from this call's success
        // handler, so this request has finished by the time RXApi replaces the container.
        compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(weatherApi.getVisualCrossingModel(latitudeLongitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::getApiDataVisualCrossingApi, throwable -> internetConnectionIsAvailable()));
    }

    // A request still in flight is dropped with the activity, so no result reaches it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate took the first-run branch and made no request.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Stores the Visual Crossing result in the shared model, then starts the OpenWeather request.
     * The second call therefore runs only after the first succeeds.
     */
    private void getApiDataVisualCrossingApi(VisualCrossingModel visualCrossingModel) {

        // Visual crossing API
        fragmentViewModel.setVisualDays(visualCrossingModel);

        // Open weather map RX API
        // Asynchronous call.
        RXApi(homeLatitudes,homeLongitudes);
    }

    /**
     * Same Retrofit setup as VisualCrossingApi, with its own overridable base URL,
     * openweather.url. Latitude, longitude and the device language are passed as separate
     * arguments to getOpenWeatherModel.
     */
    private void RXApi(float latitude, float longitude) {
        // It is made by calling the open weather map API from the Weather API interface.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("openweather.url", "https://api.openweathermap.org/data/3.0/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        WeatherApi weatherApi = retrofit.create(WeatherApi.class);
        compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(weatherApi.getOpenWeatherModel(latitude, longitude, language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::getApiData, throwable -> internetConnectionIsAvailable()));
    }

    /**
     * Last step of a load: publishes current, daily and hourly data to the model, reveals the
     * content, and updates the analytics and rating counters.
     */
    private void getApiData(OpenWeatherModel openWeatherModel) {

        // Open weather map API
        OpenWeatherModel.Current current = openWeatherModel.current;
        ArrayList<OpenWeatherModel.Daily> daily = openWeatherModel.dailies;
        ArrayList<OpenWeatherModel.OpenHourly> openHourlies = openWeatherModel.openHourlies;

        // Fragment view model.
        fragmentViewModel.setCurrent(current);
        fragmentViewModel.setDaily(daily);
        fragmentViewModel.setOpenHourly(openHourlies);


        // Read once here and captured by the click handler. The home cannot change while this
        // activity lives, because choosing a home restarts it.
        int fragmentNumber = sharedPreferences.getInt("homeFragmentNumber", 0);

        // Visibility of the loading screen image and the plus button in the upper right corner.
        imageView.setVisibility(View.GONE);
        addIconButton.setVisibility(View.VISIBLE);

        // Wired only after data arrives, so the place dialog cannot open while the splash image is
        // still showing.
        addIconButton.setOnClickListener(view -> {
            showDeleteDialogScreen(fragmentNumber);
        });

        // Advances firstAddLocation after a load: 1 becomes 2 and 2 becomes 3, so the value tracks
        // the first two loads after the first place was added. first_add_location is logged only
        // when no first GPS event has been logged, and setting firstGPS true keeps it from being
        // logged a second time.
        if(sharedPreferences.getInt("firstAddLocation", 0) == 1){
            if(!sharedPreferences.getBoolean("firstGPS", false)){
                // Firebase event.
                Bundle bundle_firstAddLocation = new Bundle();
                bundle_firstAddLocation.putString("api", "FirstAddLocation");
                firebaseAnalytics.logEvent("first_add_location", bundle_firstAddLocation);
                sharedPreferences.edit().putBoolean("firstGPS", true).apply();
            }
            sharedPreferences.edit().putInt("firstAddLocation", 2).apply();
        }else if(sharedPreferences.getInt("firstAddLocation", 0) == 2){
            sharedPreferences.edit().putInt("firstAddLocation", 3).apply();
        }

        // The first successful load ever logs first_api_call and sets firstAPI. Every later load
        // logs api_call_one.
        if(!sharedPreferences.getBoolean("firstAPI", false)){
            sharedPreferences.edit().putBoolean("firstAPI", true).apply();
            // Firebase event.
            Bundle bundle_firstAPI = new Bundle();
            bundle_firstAPI.putString("api", "API Call");
            firebaseAnalytics.logEvent("first_api_call",bundle_firstAPI);
        }else{
            // Firebase event.
            Bundle bundle_api = new Bundle();
            bundle_api.putString("api", "API Call");
            firebaseAnalytics.logEvent("api_call_one",bundle_api);
        }

        // AdMob.
        AdView banner_ad = findViewById(R.id.banner_ad);
        AdRequest bannerAdRequest = new AdRequest.Builder().build();
        // The banner ad is requested only after weather data is shown.
        banner_ad.loadAd(bannerAdRequest);


        // Rate.
        int vote = sharedPreferences.getInt("vote", 0);
        // Counts successful loads: stored values 0 to 20 become 1 to 21 and are written back. When
        // the incremented count is 22 or more, 29 is stored, so from then on each load computes 30
        // and writes 29 again. Only an incremented value of exactly 24 also logs rate_number.
        vote = vote + 1;
        if(vote < 22){
            sharedPreferences.edit().putInt("vote", vote).apply();
        }else if(vote == 24){
            // Firebase event.
            Bundle bundle_rate = new Bundle();
            bundle_rate.putString("rate", "Rate");
            firebaseAnalytics.logEvent("rate_number", bundle_rate);
            //// After rate 29.
            sharedPreferences.edit().putInt("vote", 29).apply();
        }else{
            //// After rate 29.
            sharedPreferences.edit().putInt("vote", 29).apply();
        }
    }
}

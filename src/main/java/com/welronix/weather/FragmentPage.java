/*
 * Shows one weather page: current conditions, an hourly strip, a daily list and a detailed card
 * for tomorrow, plus two native ads and attribution links. onViewCreated subscribes to LiveData
 * held by an activity-scoped FragmentViewModel, so the data is shared with the host activity. Each
 * update recomputes text, a compass label and an icon, with provider icon codes mapped to bundled
 * drawables or a remote image. Tomorrow's card reads the visualDays field, which a separate
 * observer fills, together with the daily forecast. Helpers write results into fields such as
 * windDegreeName or visualPop, which the caller reads right after the call.
 */
package com.welronix.weather;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

/**
 * Layout is supplied both to the constructor and by onCreateView; views are looked up again in
 * onViewCreated and captured by observer lambdas.
 */
public class FragmentPage extends Fragment {
    RecyclerView recyclerViewHourly;
    RecyclerView recyclerViewDaily;
    ImageView iconCurrent;
    /**
     * Holds the advanced native ad; refreshAd clears it and adds nativeAdVIEW each time an ad
     * arrives.
     */
    private FrameLayout frameLayout;
    /**
     * Inflated once with no parent in onCreateView, filled by populateUnifiedNativeAdView and then
     * attached to frameLayout.
     */
    NativeAdView nativeAdVIEW;
    /**
     * Output slots for WindDegree and WindDegreeTom; each is written by its method and read on the
     * next statement by the same caller.
     */
    String windDegreeName = "";
    String windDegreeNameTom = "";
    SharedPreferences sharedPreferences;
    /**
     * Empty until onViewCreated reads the string resources; the ad loaders take these ids when
     * they are built, so the reads must come first.
     */
    String nativeAd_unit_id_small = "";
    String native_advanced_unit_id = "";
    /**
     * Current advanced ad, kept so it can be destroyed when a newer one replaces it.
     */
    private NativeAd nativeAD;
    /**
     * Latest Visual Crossing daily list from the view model; fillTomorrowCard and the daily
     * adapter read it when the daily forecast arrives.
     */
    ArrayList<VisualCrossingModel.VisualDays> visualDays;
    /**
     * Working values for tomorrow's card: fillTomorrowCard sets all four and
     * whichIconDrawableTomorrow reads them; visualPop is also halved there.
     */
    float openPop, visualPop, precip, snow;

    /**
     * Passing the layout id lets Fragment inflate it, though onCreateView below inflates it
     * itself.
     */
    public FragmentPage() {
        super(R.layout.fragment);
    }

    /**
     * Takes no arguments; the page gets its data from the shared view model, not a Bundle.
     */
    public static FragmentPage newInstance() {

        return new FragmentPage();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment, container, false);
        // Fragment-scoped view model; the observers in onViewCreated use the activity-scoped one
        // instead.
        FragmentViewModel mViewModel = ViewModelProviders.of(this).get(FragmentViewModel.class);
        sharedPreferences = requireActivity().getSharedPreferences("com.welronix.weather", Context.MODE_PRIVATE);
        recyclerViewHourly = root.findViewById(R.id.recyclerviewHourly);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewHourly.setLayoutManager(horizontalLayoutManager);
        recyclerViewDaily = root.findViewById(R.id.recyclerviewDaily);
        // Vertical scrolling is turned off for the daily list, so it scrolls only with whatever
        // contains it.
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerViewDaily.setLayoutManager(verticalLayoutManager);
        // No parent is given, so the ad view stays detached until refreshAd adds it to the
        // placeholder.
        nativeAdVIEW = (NativeAdView) inflater.inflate(R.layout.native_advanced, null);
        return root;
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ad unit ids must be read before nativeAdInitialize and refreshAd build their loaders.
        nativeAd_unit_id_small = getString(R.string.small_native_id);
        native_advanced_unit_id = getString(R.string.native_advanced_unit_id);
        nativeAdInitialize(view);
        // frameLayout is assigned before refreshAd starts loading, since the ad callback writes
        // into it.
        frameLayout = view.findViewById(R.id.fl_adplaceholder);
        refreshAd();
        attribution(view);
        TextView textViewTemperature = view.findViewById(R.id.text_view_temperature);
        TextView textViewFeels = view.findViewById(R.id.text_view_feels);
        TextView textViewHumidity = view.findViewById(R.id.text_view_moisture);
        TextView textViewUV = view.findViewById(R.id.text_view_uv);
        TextView textViewWindy = view.findViewById(R.id.text_view_windy);
        TextView textViewDesc = view.findViewById(R.id.text_view_condition);
        iconCurrent = view.findViewById(R.id.conditionIcon);
        TextView textViewSunset = view.findViewById(R.id.text_view_sunset_value);
        TextView textViewSunrise = view.findViewById(R.id.text_view_sunrise_value);
        TextView textViewCloud = view.findViewById(R.id.text_view_cloud_value);
        TextView textViewMorning = view.findViewById(R.id.morning_text);
        TextView textViewEvening = view.findViewById(R.id.evening_text);
        TextView textViewDay = view.findViewById(R.id.day_text);
        TextView textViewNight = view.findViewById(R.id.night_text);
        TextView textViewSunriseTom = view.findViewById(R.id.sunrise_text);
        TextView textViewUVTom = view.findViewById(R.id.uv_text);
        TextView textViewPrecipitationTom = view.findViewById(R.id.precipitation_text);
        TextView textViewHumidityTom = view.findViewById(R.id.humidity_text);
        TextView textViewWindyTom = view.findViewById(R.id.windy_text);
        TextView textViewSunsetTom = view.findViewById(R.id.sunset_text);
        ImageView conditionIconTomorrow = view.findViewById(R.id.tomorrow_condition_icon);
        TextView textViewDescTomorrow = view.findViewById(R.id.tomorrow_condition_text);
        TextView textViewDateTomorrow = view.findViewById(R.id.tomorrow_date_text);

        // This observer only stores the list; the daily observers below read it when the daily
        // forecast arrives, so the daily adapter gets whatever visualDays holds at that moment.
        ViewModelProviders.of(requireActivity()).get(FragmentViewModel.class).getVisualDays().observe(getViewLifecycleOwner(), visualCrossingModel -> visualDays = visualCrossingModel.visualDays);
        // Rebuilds the current-conditions block on every update, using the first condition entry
        // for the description and icon.
        ViewModelProviders.of(requireActivity()).get(FragmentViewModel.class).getCurrent().observe(getViewLifecycleOwner(), current -> {
            // Casting truncates toward zero: 21.8 shows as 21 °C and -0.6 as 0 °C.
            int temperature = (int) current.tempCurrent;
            int feelsLike = (int) current.feelsLikeCurrent;
            String humidity = current.humidityCurrent;
            String uv = current.uvCurrent;
            // Multiplying by 3600 and dividing by 1000 scales by 3.6, then truncates: 5.5 becomes
            // 19.8 and shows as 19.
            int windy = (int) (current.windSpeedCurrent * 3600 / 1000);
            String sunset = ": " + timeConverter(current.sunsetCurrent);
            String sunrise = ": " + timeConverter(current.sunriseCurrent);
            String cloud = current.clouds;
            int icon = current.weatherCurrent.get(0).idCurrent;
            String description = current.weatherCurrent.get(0).descriptionCurrent;
            String iconID = current.weatherCurrent.get(0).iconId;
            int windDegree = current.windDegCurrent;
            String locale = Locale.getDefault().getLanguage();
            // Sets windDegreeName, which the wind text reads a few lines down, so this call must
            // come first.
            WindDegree(windDegree, locale);
            textViewTemperature.setText(temperature + " °C");
            textViewFeels.setText(getString(R.string.feels) + " " + feelsLike + " °C");
            textViewHumidity.setText(": %" + humidity);
            textViewUV.setText(": " + uv);
            textViewWindy.setText(": " + windy + " " + getString(R.string.windy_unit) + " (" + windDegreeName + ")");
            textViewSunrise.setText(sunrise);
            textViewSunset.setText(sunset);
            textViewCloud.setText(": %" + cloud);
            // Only the first character is upper-cased using the device locale: "clear sky" becomes
            // "Clear sky".
            String desc = description.substring(0, 1).toUpperCase(Locale.getDefault()) + description.substring(1);
            // For condition id 804 with Turkish as the device language, the provider text is
            // replaced by the overcast string resource.
            if (icon == 804 && locale.equals("tr")) {
                desc = getString(R.string.overcast);
            }
            textViewDesc.setText(desc);
            whichIconDrawable(iconID, icon);
            // The dialog is shown only while the stored value is exactly 21; either dialog button
            // writes a different value, so it stops appearing after a choice.
            int vote = sharedPreferences.getInt("vote", 0);
            if (vote == 21) {
                VoteAppRating();
            }
        });
        // A new adapter is built on every hourly update instead of updating the old one.
        ViewModelProviders.of(requireActivity()).get(FragmentViewModel.class).getOpenHourly().observe(getViewLifecycleOwner(), hourly -> {
            RecyclerViewAdapterHourly recyclerViewAdapter = new RecyclerViewAdapterHourly(hourly);
            recyclerViewHourly.setAdapter(recyclerViewAdapter);
        });
        // getDaily is observed twice: this observer rebuilds the daily list and the next one fills
        // tomorrow's card.
        ViewModelProviders.of(requireActivity()).get(FragmentViewModel.class).getDaily().observe(getViewLifecycleOwner(), daily -> {
            RecyclerViewAdapterDaily recyclerViewAdapter = new RecyclerViewAdapterDaily(daily, visualDays);
            recyclerViewDaily.setAdapter(recyclerViewAdapter);
        });
        ViewModelProviders.of(requireActivity()).get(FragmentViewModel.class).getDaily().observe(getViewLifecycleOwner(), new FragmentPageUpdateObserver(this, textViewDateTomorrow, textViewMorning, textViewEvening, textViewDay, textViewNight, textViewSunriseTom, textViewSunsetTom, textViewHumidityTom, textViewUVTom, textViewWindyTom, textViewDescTomorrow, conditionIconTomorrow, textViewPrecipitationTom));
    }

    /**
     * Fills tomorrow's card; FragmentPageUpdateObserver calls it with the card's views on every
     * daily update.
     */
    @SuppressLint("SetTextI18n")
    void fillTomorrowCard(TextView textViewDateTomorrow, TextView textViewMorning, TextView textViewEvening, TextView textViewDay, TextView textViewNight, TextView textViewSunriseTom, TextView textViewSunsetTom, TextView textViewHumidityTom, TextView textViewUVTom, TextView textViewWindyTom, TextView textViewDescTomorrow, ImageView conditionIconTomorrow, TextView textViewPrecipitationTom, ArrayList<OpenWeatherModel.Daily> list) {
        // Index 1 is taken as tomorrow, so both the daily list and visualDays need at least two
        // entries.
        int morning = (int) list.get(1).feelsDaily.morningDaily;
        int evening = (int) list.get(1).feelsDaily.eveningDaily;
        int day = (int) list.get(1).feelsDaily.dayDaily;
        int night = (int) list.get(1).feelsDaily.nightDaily;
        String sunrise = timeConverter(list.get(1).dailySunrise);
        String sunset = timeConverter(list.get(1).dailySunset);
        String uv = list.get(1).uvDaily;
        String humidity = list.get(1).humidityDaily;
        // Stored in fields instead of locals because whichIconDrawableTomorrow reads them later in
        // this call.
        openPop = list.get(1).popDaily;
        visualPop = visualDays.get(1).precipprob;
        precip = visualDays.get(1).precip;
        snow = visualDays.get(1).snow;
        // Same 3.6 scaling and truncation as the current wind speed, e.g. 10.0 becomes 36.
        int windy = (int) (list.get(1).windSpeedDaily * 3600 / 1000);
        int windDegree = list.get(1).windDegDaily;
        String locale = Locale.getDefault().getLanguage();
        long dateLong = list.get(1).date;
        // Gives the full weekday name in the device locale, shown in parentheses after the
        // tomorrow label.
        String date = timeConverterTomorrow(dateLong);
        textViewDateTomorrow.setText(getString(R.string.tomorrow_date) + " (" + date + ")");
        textViewMorning.setText(": " + morning + " °C");
        textViewEvening.setText(": " + evening + " °C");
        textViewDay.setText(": " + day + " °C");
        textViewNight.setText(": " + night + " °C");
        textViewSunriseTom.setText(": " + sunrise);
        textViewSunsetTom.setText(": " + sunset);
        textViewHumidityTom.setText(": %" + humidity);
        textViewUVTom.setText(": " + uv);
        // Fills windDegreeNameTom, which the next line reads.
        WindDegreeTom(windDegree, locale);
        textViewWindyTom.setText(": " + windy + " " + getString(R.string.windy_unit) + " (" + windDegreeNameTom + ")");
        int icon = list.get(1).weatherDaily.get(0).idDaily;
        String defaultDescription;
        // With two or more condition entries, the first two descriptions are joined by a space;
        // any further ones are ignored.
        if (list.get(1).weatherDaily.size() > 1) {
            defaultDescription = list.get(1).weatherDaily.get(0).descriptionDaily + " " + list.get(1).weatherDaily.get(1).descriptionDaily;
        } else {
            defaultDescription = list.get(1).weatherDaily.get(0).descriptionDaily;
        }
        String desc = defaultDescription.substring(0, 1).toUpperCase(Locale.getDefault()) + defaultDescription.substring(1);
        // Unlike the current card, which uses a string resource, tomorrow's card uses fixed text
        // for id 804 with Turkish.
        if (icon == 804 && locale.equals("tr")) {
            desc = "Çok bulutlu";
        }
        textViewDescTomorrow.setText(desc);
        String iconID = list.get(1).weatherDaily.get(0).iconId;
        // A zero rain or snow amount is replaced by 1.3 before display, so the mm figure in the
        // rain, thunder and snow branches never shows 0.
        if (precip == 0) {
            precip = 1.3f;
        }
        if (snow == 0) {
            snow = 1.3f;
        }
        // Passes the card views along because this helper may overwrite the description and
        // precipitation text set above.
        whichIconDrawableTomorrow(iconID, icon, conditionIconTomorrow, textViewDescTomorrow, textViewPrecipitationTom, locale);
    }

    /**
     * Picks tomorrow's icon and precipitation text; for rain, thunder and snow it may fall back to
     * a broken-clouds icon and text when the blended probability is low.
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    private void whichIconDrawableTomorrow(String iconID, int icon, ImageView conditionIconTomorrow, TextView textViewDescTomorrow, TextView textViewPrecipitationTom, String locale) {
        // Zero is the fallback: an unlisted code, or "04d"/"04n" with an id other than 803 or 804,
        // reaches the final else and loads the remote icon.
        int iconNum = 0;
        switch (iconID) {
            case "01d":
                iconNum = 1;
                break;
            case "02d":
            case "03d":
                iconNum = 2;
                break;
            case "04d":
                if (icon == 803) {
                    iconNum = 3;
                } else if (icon == 804) {
                    iconNum = 4;
                }
                break;
            case "01n":
                iconNum = 5;
                break;
            case "02n":
            case "03n":
                iconNum = 6;
                break;
            case "04n":
                if (icon == 803) {
                    iconNum = 7;
                } else if (icon == 804) {
                    iconNum = 8;
                }
                break;
            case "09d":
            case "09n":
            case "10d":
            case "10n":
                iconNum = 9;
                break;
            case "11d":
            case "11n":
                iconNum = 10;
                break;
            case "13d":
            case "13n":
                // For snow codes, id 511 goes to the rain bucket (9) and every other id to snow
                // (11).
                if (icon == 511) {
                    iconNum = 9;
                } else {
                    iconNum = 11;
                }
                break;
            case "50d":
            case "50n":
                iconNum = 12;
                break;
        }
        // Without expected precipitation the Visual Crossing probability counts only half
        if (iconNum != 9 && iconNum != 11 && iconNum != 10) {
            // visualPop is reassigned by fillTomorrowCard before each call, so the halving happens
            // once per update.
            visualPop = visualPop / 2;
        }
        // openPop is scaled by 100 and visualPop is used as it stands; the average is then
        // truncated. Example: openPop 0.6 and visualPop 80 with a rain code gives (60 + 80) / 2 =
        // 70; with a clear code visualPop drops to 40, giving 50.
        int pop = (int) ((openPop * 100 + visualPop) / 2);
        // Written first so every branch shows the percentage; the rain, thunder and snow branches
        // may replace it with a version that adds the amount.
        textViewPrecipitationTom.setText(": %" + pop);
        if (iconNum == 1) {
            conditionIconTomorrow.setImageResource(R.drawable.day1);
        } else if (iconNum == 2) {
            conditionIconTomorrow.setImageResource(R.drawable.day2);
        } else if (iconNum == 3) {
            conditionIconTomorrow.setImageResource(R.drawable.day3);
        } else if (iconNum == 4) {
            conditionIconTomorrow.setImageResource(R.drawable.cloudly);
        } else if (iconNum == 5) {
            conditionIconTomorrow.setImageResource(R.drawable.night1);
        } else if (iconNum == 6) {
            conditionIconTomorrow.setImageResource(R.drawable.night2);
        } else if (iconNum == 7) {
            conditionIconTomorrow.setImageResource(R.drawable.night3);
        } else if (iconNum == 8) {
            conditionIconTomorrow.setImageResource(R.drawable.cloudly);
        } else if (iconNum == 9) {
            // Below 40 the rain bucket is shown as broken clouds, and the description set by
            // fillTomorrowCard is replaced with Turkish, Slovak or English text by language.
            if (pop < 40) {
                conditionIconTomorrow.setImageResource(R.drawable.day3);
                if (locale.equals("tr")) {
                    textViewDescTomorrow.setText("Parçalı bulutlu");
                } else if (locale.equals("sk")) {
                    textViewDescTomorrow.setText("Polooblačno");
                } else
                    textViewDescTomorrow.setText("Broken clouds");
            } else {
                conditionIconTomorrow.setImageResource(R.drawable.rain);
                // At 40 or more the rain amount is appended, e.g. ": %70 (4.2 mm)".
                textViewPrecipitationTom.setText(": %" + pop + " (" + precip + " mm)");
            }
        } else if (iconNum == 10) {
            // Thunder uses the same 40 threshold and fallback text as rain, but keeps its own icon
            // when above it.
            if (pop < 40) {
                conditionIconTomorrow.setImageResource(R.drawable.day3);
                if (locale.equals("tr")) {
                    textViewDescTomorrow.setText("Parçalı bulutlu");
                } else if (locale.equals("sk")) {
                    textViewDescTomorrow.setText("Polooblačno");
                } else
                    textViewDescTomorrow.setText("Broken clouds");
            } else {
                conditionIconTomorrow.setImageResource(R.drawable.rainthunder);
                textViewPrecipitationTom.setText(": %" + pop + " (" + precip + " mm)");
            }
        } else if (iconNum == 11) {
            // Snow uses the same threshold; above it the snow amount is appended instead of
            // precip.
            if (pop < 40) {
                conditionIconTomorrow.setImageResource(R.drawable.day3);
                if (locale.equals("tr")) {
                    textViewDescTomorrow.setText("Parçalı bulutlu");
                } else if (locale.equals("sk")) {
                    textViewDescTomorrow.setText("Polooblačno");
                } else
                    textViewDescTomorrow.setText("Broken clouds");
            } else {
                conditionIconTomorrow.setImageResource(R.drawable.snow);
                textViewPrecipitationTom.setText(": %" + pop + " (" + snow + " mm)");
            }
        } else {
            String imageUri = System.getProperty("openweather.icons", "https://openweathermap.org/img/wn/") + iconID + "@4x.png";
            Picasso.get().load(imageUri).into(conditionIconTomorrow);
        }
    }

    /**
     * Maps degrees to one of eight 45-degree sectors with bounds at 23, 68, 113 and so on: 350 and
     * 10 give north, 100 gives east, 300 gives northwest. Values of 338 or more and values below
     * 23, negatives included, count as north. Turkish uses its own labels, every other language
     * the English ones.
     */
    private void WindDegreeTom(int windDegree, String locale) {
        if (locale.equals("tr")) {
            if (windDegree >= 338 || windDegree < 23) {
                windDegreeNameTom = "K";
            } else if (windDegree < 68) {
                windDegreeNameTom = "KD";
            } else if (windDegree < 113) {
                windDegreeNameTom = "D";
            } else if (windDegree < 158) {
                windDegreeNameTom = "GD";
            } else if (windDegree < 203) {
                windDegreeNameTom = "G";
            } else if (windDegree < 248) {
                windDegreeNameTom = "GB";
            } else if (windDegree < 293) {
                windDegreeNameTom = "B";
            } else {
                windDegreeNameTom = "KB";
            }
        } else {
            if (windDegree >= 338 || windDegree < 23) {
                windDegreeNameTom = "N";
            } else if (windDegree < 68) {
                windDegreeNameTom = "NE";
            } else if (windDegree < 113) {
                windDegreeNameTom = "E";
            } else if (windDegree < 158) {
                windDegreeNameTom = "SE";
            } else if (windDegree < 203) {
                windDegreeNameTom = "S";
            } else if (windDegree < 248) {
                windDegreeNameTom = "SW";
            } else if (windDegree < 293) {
                windDegreeNameTom = "W";
            } else {
                windDegreeNameTom = "NW";
            }
        }
    }

    /**
     * Initializes Mobile Ads and loads the small native ad into the template view found in the
     * page.
     */
    private void nativeAdInitialize(View view) {
        MobileAds.initialize(requireActivity().getApplicationContext());
        AdLoader adLoader = new AdLoader.Builder(requireActivity().getApplicationContext(), nativeAd_unit_id_small)
                .forNativeAd(nativeAd -> {
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                    TemplateView template = view.findViewById(R.id.small_template_view);
                    template.setStyles(styles);
                    template.setNativeAd(nativeAd);
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds each asset view of the ad layout, then sets or hides each optional asset.
     */
    private void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Media content must be present: requireNonNull throws NullPointerException for an ad
        // without it.
        adView.getMediaView().setMediaContent(Objects.requireNonNull(nativeAd.getMediaContent()));
        // Each optional asset follows one rule: null hides its view with GONE, otherwise the value
        // is set and the view shown, so a reused view never keeps a stale value.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Registering the ad comes after every asset view is bound and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Loads the advanced native ad and swaps it into the placeholder.
     */
    private void refreshAd() {
        AdLoader adLoader = new AdLoader.Builder(requireActivity().getApplicationContext(), native_advanced_unit_id)
                .forNativeAd(nativeAd -> {
                    // The previous ad is destroyed before the reference is replaced, so only the
                    // latest ad is held.
                    if (nativeAD != null) {
                        nativeAD.destroy();
                    }
                    nativeAD = nativeAd;
                    populateUnifiedNativeAdView(nativeAd, nativeAdVIEW);
                    // Existing children are removed first because the same nativeAdVIEW is added
                    // each time.
                    frameLayout.removeAllViews();
                    frameLayout.addView(nativeAdVIEW);
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Links the provider notice and logo to the providers' sites through ACTION_VIEW intents.
     */
    private void attribution(View view) {
        TextView copyrightText = view.findViewById(R.id.copyright_text);
        ImageView atrImage = view.findViewById(R.id.visualAtr);
        copyrightText.setOnClickListener(view1 -> requireActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://openweather.co.uk"))));
        atrImage.setOnClickListener(view1 -> requireActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.visualcrossing.com/"))));
    }

    /**
     * Shows a non-cancelable rating prompt; each button writes a new value to the "vote" key and
     * closes the dialog.
     */
    private void VoteAppRating() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.vote_app_rating_dialog, null);
        builder.setView(view);
        AppCompatButton cancel_btn = view.findViewById(R.id.rate_cancel_button);
        AppCompatButton vote_btn = view.findViewById(R.id.rate_app_button);
        AlertDialog alert = builder.create();
        alert.show();
        // With cancelable off, back presses and outside taps do not close it; only the two buttons
        // can.
        alert.setCancelable(false);
        alert.getWindow().setGravity(Gravity.CENTER);

        cancel_btn.setOnClickListener(view1 -> {
            // Storing 25 means the value is no longer 21, so the prompt is not shown on later
            // updates.
            sharedPreferences.edit().putInt("vote", 25).apply();
            alert.dismiss();
        });

        vote_btn.setOnClickListener(view12 -> {
            // Stores 23 before opening the store page, so the prompt does not return after the
            // user goes to rate.
            sharedPreferences.edit().putInt("vote", 23).apply();
            requireActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.welronix.weather")));
            alert.dismiss();
        });
    }

    /**
     * Takes epoch seconds, converts to milliseconds and gives the full weekday name in the device
     * locale and time zone.
     */
    private String timeConverterTomorrow(long dt) {
        String pattern = "EEEE";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return simpleDateFormat.format(dt * 1000);
    }

    /**
     * Takes epoch seconds, multiplies by 1000 for milliseconds and formats 24-hour HH:mm in the
     * device time zone.
     */
    private String timeConverter(long dt) {
        String pattern = "HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return simpleDateFormat.format(dt * 1000);
    }

    /**
     * Same code-to-bucket mapping as whichIconDrawableTomorrow, but with no probability check:
     * rain, thunder and snow always get their own icons on iconCurrent.
     */
    private void whichIconDrawable(String iconID, int icon) {
        int iconNum = 0;
        switch (iconID) {
            case "01d":
                iconNum = 1;
                break;
            case "02d":
            case "03d":
                iconNum = 2;
                break;
            case "04d":
                if (icon == 803) {
                    iconNum = 3;
                } else if (icon == 804) {
                    iconNum = 4;
                }
                break;
            case "01n":
                iconNum = 5;
                break;
            case "02n":
            case "03n":
                iconNum = 6;
                break;
            case "04n":
                if (icon == 803) {
                    iconNum = 7;
                } else if (icon == 804) {
                    iconNum = 8;
                }
                break;
            case "09d":
            case "09n":
            case "10d":
            case "10n":
                iconNum = 9;
                break;
            case "11d":
            case "11n":
                iconNum = 10;
                break;
            case "13d":
            case "13n":
                // Id 511 with a snow code shows the rain icon here as well.
                if (icon == 511) {
                    iconNum = 9;
                } else {
                    iconNum = 11;
                }
                break;
            case "50d":
            case "50n":
                iconNum = 12;
                break;
        }
        if (iconNum == 1) {
            iconCurrent.setImageResource(R.drawable.day1);
        } else if (iconNum == 2) {
            iconCurrent.setImageResource(R.drawable.day2);
        } else if (iconNum == 3) {
            iconCurrent.setImageResource(R.drawable.day3);
        } else if (iconNum == 4) {
            iconCurrent.setImageResource(R.drawable.cloudly);
        } else if (iconNum == 5) {
            iconCurrent.setImageResource(R.drawable.night1);
        } else if (iconNum == 6) {
            iconCurrent.setImageResource(R.drawable.night2);
        } else if (iconNum == 7) {
            iconCurrent.setImageResource(R.drawable.night3);
        } else if (iconNum == 8) {
            iconCurrent.setImageResource(R.drawable.cloudly);
        } else if (iconNum == 9) {
            iconCurrent.setImageResource(R.drawable.rain);
        } else if (iconNum == 10) {
            iconCurrent.setImageResource(R.drawable.rainthunder);
        } else if (iconNum == 11) {
            iconCurrent.setImageResource(R.drawable.snow);
        } else {
            // Bucket 12 and the zero fallback both load the provider's remote image, with the same
            // property override as tomorrow's card.
            String imageUri = System.getProperty("openweather.icons", "https://openweathermap.org/img/wn/") + iconID + "@4x.png";
            Picasso.get().load(imageUri).into(iconCurrent);
        }
    }

    /**
     * Uses the same sector bounds and labels as WindDegreeTom, but writes windDegreeName for the
     * current-conditions wind text: 45 gives NE, 200 gives S.
     */
    private void WindDegree(int windDegree, String locale) {
        if (locale.equals("tr")) {
            if (windDegree >= 338 || windDegree < 23) {
                windDegreeName = "K";
            } else if (windDegree < 68) {
                windDegreeName = "KD";
            } else if (windDegree < 113) {
                windDegreeName = "D";
            } else if (windDegree < 158) {
                windDegreeName = "GD";
            } else if (windDegree < 203) {
                windDegreeName = "G";
            } else if (windDegree < 248) {
                windDegreeName = "GB";
            } else if (windDegree < 293) {
                windDegreeName = "B";
            } else {
                windDegreeName = "KB";
            }
        } else {
            if (windDegree >= 338 || windDegree < 23) {
                windDegreeName = "N";
            } else if (windDegree < 68) {
                windDegreeName = "NE";
            } else if (windDegree < 113) {
                windDegreeName = "E";
            } else if (windDegree < 158) {
                windDegreeName = "SE";
            } else if (windDegree < 203) {
                windDegreeName = "S";
            } else if (windDegree < 248) {
                windDegreeName = "SW";
            } else if (windDegree < 293) {
                windDegreeName = "W";
            } else {
                windDegreeName = "NW";
            }
        }
    }
}

/*
 * Shows a seven-row daily forecast by merging two sources: each row reads the OpenWeather daily
 * entry and the Visual Crossing day at the same index, skipping index 0 of both. onBindViewHolder
 * fills the date, temperature and wind text. It then stores probabilities and amounts in instance
 * fields that WindDegree and whichIconDrawable read, so those fields must be set before the
 * helpers run. whichIconDrawable picks a bundled drawable from the icon code, may swap the
 * description for a cloud text when the blended rain chance is low, and otherwise loads a remote
 * icon with Picasso.
 */
package com.welronix.weather;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class RecyclerViewAdapterDaily extends RecyclerView.Adapter<RecyclerViewAdapterDaily.DailyViewHolder> {
    // For daily weather details


    ArrayList<OpenWeatherModel.Daily> dailies;
    ArrayList<VisualCrossingModel.VisualDays> visualDays;
    /**
     * Per-bind scratch state shared with the helpers; every bind overwrites all of these fields,
     * so no value carries from one row to the next.
     */
    float openPop = 0, visualPop = 0, precip = 0, snow = 0;
    String windDegreeName = "", lang = "";


    public RecyclerViewAdapterDaily(ArrayList<OpenWeatherModel.Daily> dailies, ArrayList<VisualCrossingModel.VisualDays> visualDays) {

        this.dailies = dailies;
        this.visualDays = visualDays;

    }

    @NonNull
    @Override
    public DailyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.weather_daily, parent, false);

        return new DailyViewHolder(view);
    }

    /**
     * Row position maps to list index position + 1, so position 0 shows the second entry of each
     * list; both lists need at least eight entries for the seven rows.
     */
    @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
    @Override
    public void onBindViewHolder(@NonNull DailyViewHolder holder, int position) {

        //Data input for daily weather details

        long date = dailies.get(position + 1).date;
        holder.dateText.setText(timeConverter(date));

        int minTemp = (int) dailies.get(position + 1).tempDaily.minDaily;
        int maxTemp = (int) dailies.get(position + 1).tempDaily.maxDaily;
        holder.minTempText.setText(minTemp + "/" + maxTemp + "  °C");

        // Converts m/s to km/h and truncates: 4.9 m/s gives 17.64, shown as 17.
        int speedDaily = (int) (dailies.get(position + 1).windSpeedDaily * 3600 / 1000);
        int degreeDaily = dailies.get(position + 1).windDegDaily;

        Locale locale = Locale.getDefault();
        // The device language picks the wind labels here and the fixed texts in whichIconDrawable,
        // so it is kept in a field for that later use.
        lang = locale.getLanguage();

        WindDegree(degreeDaily, lang);

        if (lang.equals("tr")) {

            // Only the unit label differs by language; the number is the same km/h figure.
            holder.windSpeedText.setText(speedDaily + " km/s" + " (" + windDegreeName + ")");

        } else {

            holder.windSpeedText.setText(speedDaily + " km/h" + " (" + windDegreeName + ")");

        }

        int idDaily = dailies.get(position + 1).weatherDaily.get(0).idDaily;


        String descriptionDaily;

        // With two or more conditions, the first two descriptions are joined with a space and any
        // further ones are ignored.
        if (dailies.get(position + 1).weatherDaily.size() > 1) {

            descriptionDaily = dailies.get(position + 1).weatherDaily.get(0).descriptionDaily + " " + dailies.get(position + 1).weatherDaily.get(1).descriptionDaily;

        } else {

            descriptionDaily = dailies.get(position + 1).weatherDaily.get(0).descriptionDaily;

        }

        // Upper-cases only the first character, so the description must be non-empty; for example,
        // "light rain" becomes "Light rain".
        String descriptionDaily2 = descriptionDaily.substring(0, 1).toUpperCase(Locale.getDefault()) + descriptionDaily.substring(1);
        // ilk harfi büyüt
        if (idDaily == 804 && lang.equals("tr")) {
            descriptionDaily2 = "Çok bulutlu";
        }

        holder.descriptionText.setText(descriptionDaily2);

        String dailyIconID = dailies.get(position + 1).weatherDaily.get(0).iconId;

        openPop = dailies.get(position + 1).popDaily;
        // precipprob is used as a percentage without scaling, unlike the OpenWeather fraction.
        visualPop = visualDays.get(position + 1).precipprob;
        precip = visualDays.get(position + 1).precip;
        snow = visualDays.get(position + 1).snow;

        // A zero rain or snow amount is replaced by 1.3 before it can appear in the "(… mm)" text.
        if (precip == 0) {

            precip = 1.3f;

        }
        if (snow == 0) {

            snow = 1.3f;

        }

        // Must run after the fields above are set, because it reads openPop, visualPop, precip and
        // snow from them.
        whichIconDrawable(dailyIconID, idDaily, holder.iconDaily, holder.descriptionText, holder.popText);

    }

    private String timeConverter(long dt) {

        // Formats the full weekday name in the default locale; dt is in seconds and is scaled to
        // milliseconds.
        SimpleDateFormat converter = new SimpleDateFormat("EEEE", Locale.getDefault());

        return converter.format(dt * 1000L);

    }

    /**
     * Maps the icon code to an internal icon number, blends the two rain probabilities into the
     * pop text, then sets the icon. For rain, thunder or snow with a low chance, it also overrides
     * the description.
     */
    @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
    private void whichIconDrawable(String iconIds, int ids, ImageView imageView, TextView description, TextView pops) {

        int iconNum = 0;

        switch (iconIds) {

            case "01d":
                iconNum = 1;
                break;
            case "01n":
                iconNum = 5;
                break;
            case "02d":
            case "03d":
                iconNum = 2;
                break;
            case "02n":
            case "03n":
                iconNum = 6;
                break;
            // For 04d and 04n the id decides: 803 and 804 get their own icons, and any other id
            // leaves iconNum at 0, so the remote icon is loaded.
            case "04d":
                if (ids == 803) {
                    iconNum = 3;
                } else if (ids == 804) {
                    iconNum = 4;
                }
                break;
            case "04n":
                if (ids == 803) {
                    iconNum = 7;
                } else if (ids == 804) {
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
                // freezing rain is shown as rain
                if (ids == 511) {
                    iconNum = 9;
                } else {
                    iconNum = 11;
                }
                break;
            case "50d":
            case "50n":
                iconNum = 12;
                break;
            // Unknown codes keep iconNum 0 and fall through to the remote icon at the end.
            default:
                break;
        }

        // For conditions other than rain, thunder or snow, the Visual Crossing chance counts half.
        // For example, openPop 0.6 and visualPop 40 on a clear day give (60 + 20) / 2 = 40, shown
        // as "%40"; the int cast truncates any fraction.
        if (iconNum != 9 && iconNum != 11 && iconNum != 10) {

            visualPop = visualPop / 2;

        }

        int popFinal = (int) ((openPop * 100 + visualPop) / 2);
        pops.setText("%" + popFinal);


        if (iconNum == 1) {
            imageView.setImageResource(R.drawable.day1);
        } else if (iconNum == 2) {
            imageView.setImageResource(R.drawable.day2);
        } else if (iconNum == 3) {
            imageView.setImageResource(R.drawable.day3);
        } else if (iconNum == 4) {

            imageView.setImageResource(R.drawable.cloudly);

        } else if (iconNum == 5) {
            imageView.setImageResource(R.drawable.night1);
        } else if (iconNum == 6) {
            imageView.setImageResource(R.drawable.night2);
        } else if (iconNum == 7) {
            imageView.setImageResource(R.drawable.night3);
        } else if (iconNum == 8) {

            imageView.setImageResource(R.drawable.cloudly);

        } else if (iconNum == 9) {

            // Below 40 percent, the rain icon gives way to a partly cloudy icon and fixed text.
            // For example, openPop 0.3 and visualPop 40 give (30 + 40) / 2 = 35, so day3 is shown.
            if (popFinal < 40) {
                imageView.setImageResource(R.drawable.day3);

                // Turkish and Slovak get their own text; every other language gets the English
                // one.
                if (lang.equals("tr")) {

                    description.setText("Parçalı bulutlu");

                } else if (lang.equals("sk")) {

                    description.setText("Polooblačno");

                } else {

                    description.setText("Broken clouds");

                }
            } else {
                imageView.setImageResource(R.drawable.rain);
                // Only at 40 percent or more is the amount appended, for example "%55 (2.4 mm)".
                pops.setText("%" + popFinal + " (" + precip + " mm)");
            }


        } else if (iconNum == 10) {


            if (popFinal < 40) {
                imageView.setImageResource(R.drawable.day3);

                if (lang.equals("tr")) {

                    description.setText("Parçalı bulutlu");

                } else if (lang.equals("sk")) {

                    description.setText("Polooblačno");

                } else {

                    description.setText("Broken clouds");

                }
            } else {
                imageView.setImageResource(R.drawable.rainthunder);
                // Thunder reuses the rain amount held in precip.
                pops.setText("%" + popFinal + " (" + precip + " mm)");
            }

        } else if (iconNum == 11) {

            if (popFinal < 40) {
                imageView.setImageResource(R.drawable.day3);

                if (lang.equals("tr")) {

                    description.setText("Parçalı bulutlu");

                } else if (lang.equals("sk")) {

                    description.setText("Polooblačno");

                } else {

                    description.setText("Broken clouds");

                }

            } else {
                imageView.setImageResource(R.drawable.snow);
                // Snow shows the snow amount instead of precip.
                pops.setText("%" + popFinal + " (" + snow + " mm)");

            }

        } else {

            // Other codes load the 4x image from a base URL read from the openweather.icons system
            // property, or from a built-in default when the property is unset.
            String iconUrl = System.getProperty("openweather.icons", "https://openweathermap.org/img/wn/") + iconIds + "@4x.png";

            Picasso.get().load(iconUrl).into(imageView);

        }

    }

    /**
     * Splits the circle into eight 45-degree sectors centred on the compass points, with edges at
     * 23, 68, 113 … 338. Anything below 23 or from 338 up, negatives included, is north; for
     * example, 90 gives "E" and 350 gives "N". Turkish uses its own letters for the same sectors.
     */
    private void WindDegree(int degree, String language) {

        if (language.equals("tr")) {
            if ((degree < 338) && (degree >= 23)) {
                if (degree < 68) {
                    windDegreeName = "KD";
                } else if (degree < 113) {
                    windDegreeName = "D";
                } else if (degree < 158) {
                    windDegreeName = "GD";
                } else if (degree < 203) {
                    windDegreeName = "G";
                } else if (degree < 248) {
                    windDegreeName = "GB";
                } else if (degree < 293) {
                    windDegreeName = "B";
                } else {
                    windDegreeName = "KB";

                }
            } else {
                windDegreeName = "K";
            }
        } else {

            if ((degree < 338) && (degree >= 23)) {
                if (degree < 68) {
                    windDegreeName = "NE";
                } else if (degree < 113) {
                    windDegreeName = "E";
                } else if (degree < 158) {
                    windDegreeName = "SE";
                } else if (degree < 203) {
                    windDegreeName = "S";
                } else if (degree < 248) {
                    windDegreeName = "SW";
                } else if (degree < 293) {
                    windDegreeName = "W";
                } else {
                    windDegreeName = "NW";

                }
            } else {
                windDegreeName = "N";
            }
        }

    }

    /**
     * Always seven rows, whatever the list sizes, so shorter lists fail at bind time.
     */
    @Override
    public int getItemCount() {
        return 7;
    }

    /**
     * Looks up the six row views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    public static class DailyViewHolder extends RecyclerView.ViewHolder {

        TextView dateText, minTempText, windSpeedText, popText, descriptionText;
        ImageView iconDaily;

        public DailyViewHolder(@NonNull View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.date_text_daily);
            minTempText = itemView.findViewById(R.id.temp_min_text);
            windSpeedText = itemView.findViewById(R.id.wind_speed_text_daily);
            popText = itemView.findViewById(R.id.pop_text_daily);
            descriptionText = itemView.findViewById(R.id.description_text_daily);
            iconDaily = itemView.findViewById(R.id.icon_daily);


        }
    }
}

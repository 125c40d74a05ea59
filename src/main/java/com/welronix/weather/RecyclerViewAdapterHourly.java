/*
 * Binds hourly forecast entries to rows that show a time as HH:mm, a condition icon and the
 * feels-like temperature. Entry 0 of the list is never shown: row i reads entry i+1, and the count
 * is one less than the list size. Icons come from a two-step mapping. The icon code and weather id
 * first select a number, and that number selects a bundled drawable. Any unmatched code is loaded
 * as a remote image with Picasso.
 */
package com.welronix.weather;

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

public class RecyclerViewAdapterHourly extends RecyclerView.Adapter<RecyclerViewAdapterHourly.HourlyViewHolder> {

    /**
     * Kept by reference and read by index at bind time; the adapter makes no copy of the list.
     */
    ArrayList<OpenWeatherModel.OpenHourly> openHourlies;

    public RecyclerViewAdapterHourly(ArrayList<OpenWeatherModel.OpenHourly> openHourlies) {
        this.openHourlies = openHourlies;
    }

    @NonNull
    @Override
    public HourlyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_hourly, parent, false);
        return new HourlyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HourlyViewHolder holder, int position) {
        // The +1 offset skips the first entry, so with 48 entries positions 0..46 show entries
        // 1..47.
        long date = openHourlies.get(position + 1).dateHourly;
        holder.date_time_text.setText(timeConverter(date));
        int weatherId = openHourlies.get(position + 1).weatherHourly.get(0).idHourly;
        whichIconDrawable(openHourlies.get(position + 1).weatherHourly.get(0).iconIdHourly,weatherId, holder.icon_hourly);
        // The int cast truncates toward zero, so 21.7 shows as 21 and -0.6 shows as 0.
        int temp_c = (int) openHourlies.get(position + 1).feelsLikeHourly;
        holder.temp_text.setText(temp_c + " °C");
    }

    @Override
    public int getItemCount() {
        // One less than the size, to match the +1 offset in onBindViewHolder.
        return openHourlies.size() - 1;
    }


    /**
     * Input is in Unix seconds, multiplied by 1000 to get milliseconds; SimpleDateFormat formats
     * in the device's default time zone.
     */
    private String timeConverter(long unixTime) {
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(unixTime * 1000L);
    }

    /**
     * The switch turns the icon code into a number from 1 to 12, or leaves 0; the if-chain then
     * maps that number to a drawable.
     */
    private void whichIconDrawable(String icon_id, int weather_id, ImageView image) {

        // Stays 0 when no case matches, and for 04d/04n with an id other than 803 or 804, e.g.
        // "04d" with 802; those cases reach the final else and load a remote icon.
        int id = 0;
        switch (icon_id) {
            case "01d":
                id = 1;
                break;
            case "01n":
                id = 5;
                break;
            case "02d":
            case "03d":
                id = 2;
                break;
            case "02n":
            case "03n":
                id = 6;
                break;
            case "04d":
                if (weather_id == 803) {
                    id = 3;
                } else if (weather_id == 804) {
                    id = 4;
                }
                break;
            case "04n":
                if (weather_id == 803) {
                    id = 7;
                } else if (weather_id == 804) {
                    id = 8;
                }
                break;
            case "09d":
            case "09n":
            case "10d":
            case "10n":
                id = 9;
                break;
            case "11d":
            case "11n":
                id = 10;
                break;
            case "13d":
            case "13n":
                // Snow icon codes with weather id 511 use the rain drawable; every other id uses
                // snow.
                if (weather_id == 511) {
                    id = 9;
                } else {
                    id = 11;
                }
                break;
            case "50d":
            case "50n":
                id = 12;
                break;
        }

        if (id == 1) {
            image.setImageResource(R.drawable.day1);
        } else if (id == 2) {
            image.setImageResource(R.drawable.day2);
        } else if (id == 3) {
            image.setImageResource(R.drawable.day3);
        } else if (id == 4) {
            image.setImageResource(R.drawable.cloudly);
        } else if (id == 5) {
            image.setImageResource(R.drawable.night1);
        } else if (id == 6) {
            image.setImageResource(R.drawable.night2);
        } else if (id == 7) {
            image.setImageResource(R.drawable.night3);
        } else if (id == 8) {
            image.setImageResource(R.drawable.cloudly);
        } else if (id == 9) {
            image.setImageResource(R.drawable.rain);
        } else if (id == 10) {
            image.setImageResource(R.drawable.rainthunder);
        } else if (id == 11) {
            image.setImageResource(R.drawable.snow);
        } else {
            // The base comes from the "openweather.icons" system property or the built-in default,
            // followed by the icon code and "@4x.png".
            String urlString = System.getProperty("openweather.icons", "https://openweathermap.org/img/wn/") + icon_id + "@4x.png";
            Picasso.get().load(urlString).into(image);
        }
    }

    /**
     * Looks up the three row views once per inflated layout, so binding only sets their content.
     */
    public static class HourlyViewHolder extends RecyclerView.ViewHolder {
        TextView date_time_text, temp_text;
        ImageView icon_hourly;

        public HourlyViewHolder(@NonNull View itemView) {
            super(itemView);
            date_time_text = itemView.findViewById(R.id.date_time_text);
            temp_text = itemView.findViewById(R.id.temp_text);
            icon_hourly = itemView.findViewById(R.id.icon_hourly);
        }
    }
}

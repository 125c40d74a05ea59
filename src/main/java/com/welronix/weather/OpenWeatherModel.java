/*
 * Gson target for an OpenWeather response. The top level keeps the "current", "hourly" and "daily"
 * sections, and nested static classes mirror each JSON object. @SerializedName maps each JSON key
 * to a renamed field. @Expose only matters when the Gson instance excludes fields without it, and
 * JSON keys not declared here are ignored during parsing.
 */
package com.welronix.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OpenWeatherModel  {


    @Expose
    @SerializedName("current")
    public Current current;

    public static class Current {

        @Expose
        @SerializedName("sunrise")
        public long sunriseCurrent;

        @Expose
        @SerializedName("sunset")
        public long sunsetCurrent;

        @Expose
        @SerializedName("temp")
        public float tempCurrent;

        @Expose
        @SerializedName("feels_like")
        public float feelsLikeCurrent;

        /**
         * Humidity, UV index and cloud cover are declared as String, so Gson delivers their
         * numeric JSON values as text, and any arithmetic needs parsing first.
         */
        @Expose
        @SerializedName("humidity")
        public String humidityCurrent;

        @Expose
        @SerializedName("uvi")
        public String uvCurrent;

        @Expose
        @SerializedName("clouds")
        public String clouds;

        @Expose
        @SerializedName("wind_speed")
        public float windSpeedCurrent;

        @Expose
        @SerializedName("wind_deg")
        public int windDegCurrent;

        @Expose
        @SerializedName("weather")
        public ArrayList<WeatherCurrent> weatherCurrent;

        public static class WeatherCurrent{

            /**
             * The numeric condition id. The icon code string is in iconId.
             */
            @Expose
            @SerializedName("id")
            public int idCurrent;

            @Expose
            @SerializedName("icon")
            public String iconId;

            @Expose
            @SerializedName("description")
            public String descriptionCurrent;
        }
    }

    @Expose
    @SerializedName("hourly")
    public ArrayList<OpenHourly> openHourlies;

    public static class OpenHourly {

        @Expose
        @SerializedName("dt")
        public long dateHourly;

        @Expose
        @SerializedName("feels_like")
        public float feelsLikeHourly;

        @Expose
        @SerializedName("weather")
        public ArrayList<WeatherHourly> weatherHourly;

        public static class WeatherHourly{

            @Expose
            @SerializedName("id")
            public int idHourly;

            @Expose
            @SerializedName("icon")
            public String iconIdHourly;
        }
    }

    /**
     * The daily adapter skips index 0 and reads indexes 1 to 7, so this list needs at least eight
     * entries for it.
     */
    @Expose
    @SerializedName("daily")
    public ArrayList<Daily> dailies;

    public static class Daily {

        /**
         * Unix time in seconds; the daily adapter multiplies it by 1000 before formatting it as a
         * weekday name.
         */
        @Expose
        @SerializedName("dt")
        public long date;

        @Expose
        @SerializedName("sunrise")
        public long dailySunrise;

        @Expose
        @SerializedName("sunset")
        public long dailySunset;

        @Expose
        @SerializedName("temp")
        public TempDaily tempDaily;

        @Expose
        @SerializedName("feels_like")
        public FeelsDaily feelsDaily;

        @Expose
        @SerializedName("humidity")
        public String humidityDaily;

        @Expose
        @SerializedName("uvi")
        public String uvDaily;

        /**
         * Treated as metres per second: the adapter multiplies by 3600/1000, so 5.0 becomes 18
         * km/h.
         */
        @Expose
        @SerializedName("wind_speed")
        public float windSpeedDaily;

        /**
         * Direction in degrees, which the adapter maps to one of eight compass sectors.
         */
        @Expose
        @SerializedName("wind_deg")
        public int windDegDaily;

        /**
         * The adapter needs at least one element: it reads element 0 for the id and icon, and
         * appends element 1's description when the list has two or more.
         */
        @Expose
        @SerializedName("weather")
        public ArrayList<WeatherDaily> weatherDaily;

        /**
         * A fraction; the adapter scales it by 100 before averaging it with the Visual Crossing
         * percentage, so 0.6 counts as 60.
         */
        @Expose
        @SerializedName("pop")
        public float popDaily;

        public static class TempDaily{

            @Expose
            @SerializedName("min")
            public float minDaily;

            @Expose
            @SerializedName("max")
            public float maxDaily;

        }

        public static class FeelsDaily{

            @Expose
            @SerializedName("morn")
            public float morningDaily;

            @Expose
            @SerializedName("day")
            public float dayDaily;

            @Expose
            @SerializedName("eve")
            public float eveningDaily;

            @Expose
            @SerializedName("night")
            public float nightDaily;

        }

        public static class WeatherDaily{

            @Expose
            @SerializedName("id")
            public int idDaily;

            @Expose
            @SerializedName("icon")
            public String iconId;

            @Expose
            @SerializedName("description")
            public String descriptionDaily;

        }


    }



}

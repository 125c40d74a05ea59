/*
 * Retrofit interface with two GET calls, each returning an RxJava Observable of its parsed model;
 * both request metric units.
 */
package com.welronix.weather;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WeatherApi {

    /**
     * Latitude, longitude and language are appended as query parameters, and minutely data is
     * excluded.
     */
    @GET("onecall?appid=YOUR_OPENWEATHER_APP_ID&units=metric&exclude=minutely")
    Observable<OpenWeatherModel> getOpenWeatherModel(@Query("lat") double latitude,
                                                     @Query("lon") double longtitude,
                                                     @Query("lang") String language);

    /**
     * The combined coordinate string fills the {latlog} path segment; the elements list matches
     * the three VisualDays fields.
     */
    @GET("{latlog}?key=YOUR_VISUALCROSSING_API_KEY&unitGroup=metric&include=days,current&elements=precipprob,precip,snow")
    Observable<VisualCrossingModel> getVisualCrossingModel(@Path("latlog") String latitudeLongtitude);

}

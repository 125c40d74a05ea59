/*
 * Watches the list of daily forecasts through an androidx.lifecycle Observer and passes each new
 * list to FragmentPage.fillTomorrowCard, together with the views for the tomorrow card. The page
 * and all thirteen views are captured once in the constructor. Each call to onChanged then only
 * forwards them with the new value, so the same views are refilled on every change.
 */
package com.welronix.weather;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

public final class FragmentPageUpdateObserver implements Observer<ArrayList<OpenWeatherModel.Daily>> {
    /**
     * Owner of the fill logic; this class holds no logic of its own beyond forwarding to it.
     */
    public final FragmentPage page;
    public final TextView textViewDateTomorrow;
    public final TextView textViewMorning;
    public final TextView textViewEvening;
    public final TextView textViewDay;
    public final TextView textViewNight;
    public final TextView textViewSunriseTom;
    public final TextView textViewSunsetTom;
    public final TextView textViewHumidityTom;
    public final TextView textViewUVTom;
    public final TextView textViewWindyTom;
    public final TextView textViewDescTomorrow;
    public final ImageView conditionIconTomorrow;
    public final TextView textViewPrecipitationTom;

    /**
     * Keeps references to the views for as long as the observer is registered, so it should be
     * built with the views of the current layout.
     */
    public FragmentPageUpdateObserver(FragmentPage page, TextView textViewDateTomorrow, TextView textViewMorning, TextView textViewEvening, TextView textViewDay, TextView textViewNight, TextView textViewSunriseTom, TextView textViewSunsetTom, TextView textViewHumidityTom, TextView textViewUVTom, TextView textViewWindyTom, TextView textViewDescTomorrow, ImageView conditionIconTomorrow, TextView textViewPrecipitationTom) {
        this.page = page;
        this.textViewDateTomorrow = textViewDateTomorrow;
        this.textViewMorning = textViewMorning;
        this.textViewEvening = textViewEvening;
        this.textViewDay = textViewDay;
        this.textViewNight = textViewNight;
        this.textViewSunriseTom = textViewSunriseTom;
        this.textViewSunsetTom = textViewSunsetTom;
        this.textViewHumidityTom = textViewHumidityTom;
        this.textViewUVTom = textViewUVTom;
        this.textViewWindyTom = textViewWindyTom;
        this.textViewDescTomorrow = textViewDescTomorrow;
        this.conditionIconTomorrow = conditionIconTomorrow;
        this.textViewPrecipitationTom = textViewPrecipitationTom;
    }


    @Override
    public final void onChanged(ArrayList<OpenWeatherModel.Daily> value) {
        // Arguments follow fillTomorrowCard's parameter order; most are TextViews, so swapping two
        // still compiles but shows values in the wrong field.
        this.page.fillTomorrowCard(this.textViewDateTomorrow, this.textViewMorning, this.textViewEvening, this.textViewDay, this.textViewNight, this.textViewSunriseTom, this.textViewSunsetTom, this.textViewHumidityTom, this.textViewUVTom, this.textViewWindyTom, this.textViewDescTomorrow, this.conditionIconTomorrow, this.textViewPrecipitationTom, value);
    }
}

/*
 * Holds four pieces of weather data as LiveData: the Visual Crossing model, plus the current,
 * hourly and daily parts of the OpenWeather model. Each has a setter that publishes a value and a
 * getter that observers attach to.
 */
package com.welronix.weather;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public class FragmentViewModel extends ViewModel {

    private final MutableLiveData<VisualCrossingModel> visualDays = new MutableLiveData<VisualCrossingModel>();
    private final MutableLiveData<OpenWeatherModel.Current> current = new MutableLiveData<OpenWeatherModel.Current>();
    private final MutableLiveData<ArrayList<OpenWeatherModel.OpenHourly>> openHourly = new MutableLiveData<ArrayList<OpenWeatherModel.OpenHourly>>();
    private final MutableLiveData<ArrayList<OpenWeatherModel.Daily>> daily = new MutableLiveData<ArrayList<OpenWeatherModel.Daily>>();



    /**
     * Getters hand out the mutable holder itself, so callers can also set values directly without
     * going through the setters.
     */
    public MutableLiveData<VisualCrossingModel> getVisualDays(){
        return visualDays;
    }

    /**
     * setValue must be called on the main thread; a background caller would need postValue
     * instead.
     */
    public void setVisualDays(VisualCrossingModel input){
        visualDays.setValue(input);

    }

    public MutableLiveData<OpenWeatherModel.Current> getCurrent(){
        return current;
    }

    public void setCurrent(OpenWeatherModel.Current input){
        current.setValue(input);
    }

    public MutableLiveData<ArrayList<OpenWeatherModel.OpenHourly>> getOpenHourly(){
        return openHourly;
    }

    public void setOpenHourly(ArrayList<OpenWeatherModel.OpenHourly> input){
        openHourly.setValue(input);
    }

    public MutableLiveData<ArrayList<OpenWeatherModel.Daily>> getDaily() {
        return daily;
    }

    public void setDaily(ArrayList<OpenWeatherModel.Daily> input) {
        daily.setValue(input);
    }




}

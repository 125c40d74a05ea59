/*
 * Gson mapping for a response carrying a "days" list, each day holding precipitation probability,
 * precipitation amount and snow as floats.
 */
package com.welronix.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VisualCrossingModel {
    @Expose
    @SerializedName("days")
    public ArrayList<VisualDays> visualDays;

    /**
     * A day whose JSON lacks one of these fields leaves that float at 0.
     */
    public static class VisualDays {
        @Expose
        @SerializedName("precipprob")
        public float precipprob;
        @Expose
        @SerializedName("precip")
        public float precip;
        @Expose
        @SerializedName("snow")
        public float snow;
    }
}

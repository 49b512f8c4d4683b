package com.gallara.rxlocal.location;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A state with the cities that have registration locations. The state list shows toString.
 */
public class LocationState {
    @SerializedName("State")
    public String state;
    @SerializedName("Cities")
    public List<LocationCity> cities;

    @Override
    public String toString() {
        return state;
    }
}

package com.gallara.rxlocal.location;

import com.google.gson.annotations.SerializedName;

/**
 * One line of a location's hours. Type 1 is open hours and type 2 is closed hours.
 */
public class LocationHours {
    @SerializedName("Type")
    private int type;
    @SerializedName("Day")
    private String day;
    @SerializedName("Open")
    private String open;
    @SerializedName("Close")
    private String close;

    public int getType() { return type; }

    /**
     * "Monday 09:00 - 18:00", or only the day when no times are given.
     */
    @Override
    public String toString() {
        return open == null ? day : String.format("%s %s - %s", day, open, close);
    }
}

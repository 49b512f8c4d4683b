/*
 * Holds one city and its registration locations, filled by Gson from the "City" and "Locations"
 * keys and passed between components as a Parcelable. writeToParcel and the CREATOR keep the same
 * order: the city string first, then the typed location list that RegistrationLocation's own
 * CREATOR rebuilds.
 */
package com.gallara.rxlocal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A city with its registration locations. The city list shows toString.
 */
public class LocationCity implements Parcelable {
    @SerializedName("City")
    public String city;
    @SerializedName("Locations")
    public List<RegistrationLocation> locations;

    @Override
    public String toString() {
        return city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(city);
        // writeTypedList writes each entry through RegistrationLocation.writeToParcel; a null list
        // is written as a marker that createTypedArrayList reads back as null.
        parcel.writeTypedList(locations);
    }

    public static final Creator<LocationCity> CREATOR = new Creator<LocationCity>() {
        @Override
        public LocationCity createFromParcel(Parcel in) {
            LocationCity result = new LocationCity();
            result.city = in.readString();
            result.locations = in.createTypedArrayList(RegistrationLocation.CREATOR);
            return result;
        }

        @Override
        public LocationCity[] newArray(int size) {
            return new LocationCity[size];
        }
    };
}

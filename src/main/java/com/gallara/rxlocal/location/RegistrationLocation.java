/*
 * Describes one location a user can register with or switch to. Gson fills the public fields from
 * the service's JSON keys, and the Parcelable methods let the object travel in intents or inside
 * LocationCity's list. createFromParcel reads in the order writeToParcel writes, so a field added
 * to one must be added to the other at the same position.
 */
package com.gallara.rxlocal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A location offered for registration or a change of store.
 */
public class RegistrationLocation implements Parcelable {
    @SerializedName("NewTechLocationID")
    public String newTechLocationId;
    @SerializedName("SiteID")
    public int siteId;
    @SerializedName("PharmacySoftwareType")
    public int pharmacySoftwareType;
    @SerializedName("LocationName")
    public String locationName;
    @SerializedName("LocationAddress")
    public String locationAddress;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order is string, int, int, string, string; the reader relies only on position, not
        // on names.
        parcel.writeString(newTechLocationId);
        parcel.writeInt(siteId);
        parcel.writeInt(pharmacySoftwareType);
        parcel.writeString(locationName);
        parcel.writeString(locationAddress);
    }

    public static final Creator<RegistrationLocation> CREATOR = new Creator<RegistrationLocation>() {
        @Override
        public RegistrationLocation createFromParcel(Parcel in) {
            RegistrationLocation result = new RegistrationLocation();
            result.newTechLocationId = in.readString();
            result.siteId = in.readInt();
            result.pharmacySoftwareType = in.readInt();
            result.locationName = in.readString();
            result.locationAddress = in.readString();
            return result;
        }

        @Override
        public RegistrationLocation[] newArray(int size) {
            return new RegistrationLocation[size];
        }
    };
}

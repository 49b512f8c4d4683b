/*
 * Carries a name and an arbitrary value across a Parcel. writeToParcel writes the name and then
 * the value, and CREATOR reads them back in that same order, so the two must change together.
 */
package com.gallara.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named value shown as one row of a list, e.g. a prescriber's name with the phone number as its
 * value.
 */
public class ListProperty implements Parcelable {
    private String mName;
    private Object mValue;

    public ListProperty(String name, Object value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public Object getValue() {
        return mValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mName);
        parcel.writeValue(mValue);
    }

    public static final Creator<ListProperty> CREATOR = new Creator<ListProperty>() {
        @Override
        public ListProperty createFromParcel(Parcel parcel) {
            // The class loader is needed when the value is a Parcelable or another type that must
            // be loaded by class.
            return new ListProperty(parcel.readString(), parcel.readValue(ListProperty.class.getClassLoader()));
        }

        @Override
        public ListProperty[] newArray(int size) {
            return new ListProperty[size];
        }
    };
}

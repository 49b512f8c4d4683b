/*
 * Collects the registration data as the user moves through the steps and is passed between them as
 * a Parcelable. getPatientInfoRequest copies the patient identity fields into a
 * RegistrationPatientInfoRequest. getRegistrationRequest builds a RegistrationRequest with the
 * same identity fields plus the account fields. Both go through fill, which accepts
 * RegistrationPatientInfoRequest or a subtype, so the shared fields are set in one place.
 */
package com.gallara.rxlocal.register;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallara.rxlocal.service.contract.security.RegistrationPatientInfoRequest;
import com.gallara.rxlocal.service.contract.security.RegistrationRequest;

import java.util.Date;

/**
 * What the registration steps collect, handed from one step to the next.
 */
public class RegistrationParcel implements Parcelable {
    public String locationId;
    public int siteId;
    /**
     * Parcelled with the rest, but fill copies it into neither request.
     */
    public int pharmacySoftwareType;
    public String lastName;
    public int rxNumber;
    public Date dateOfBirth;
    public String username;
    public String password;
    public String phoneNumber;
    public String emailAddress;

    public RegistrationParcel() {
    }

    public RegistrationPatientInfoRequest getPatientInfoRequest() {
        return fill(new RegistrationPatientInfoRequest());
    }

    public RegistrationRequest getRegistrationRequest() {
        RegistrationRequest request = fill(new RegistrationRequest());
        request.username = username;
        request.password = password;
        request.phoneNumber = phoneNumber;
        request.emailAddress = emailAddress;
        return request;
    }

    /**
     * Generic, so the caller gets back the same concrete type it passed in; pharmacySoftwareType
     * and the account fields are not set here.
     */
    private <T extends RegistrationPatientInfoRequest> T fill(T request) {
        request.locationId = locationId;
        request.siteId = siteId;
        request.lastName = lastName;
        request.rxNumber = rxNumber;
        request.dateOfBirth = dateOfBirth;
        return request;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(locationId);
        parcel.writeInt(siteId);
        parcel.writeInt(pharmacySoftwareType);
        parcel.writeString(lastName);
        parcel.writeInt(rxNumber);
        // The Date goes through Java serialization, and null survives the round trip as null.
        parcel.writeSerializable(dateOfBirth);
        parcel.writeString(username);
        parcel.writeString(password);
        parcel.writeString(phoneNumber);
        parcel.writeString(emailAddress);
    }

    public static final Creator<RegistrationParcel> CREATOR = new Creator<RegistrationParcel>() {
        @Override
        public RegistrationParcel createFromParcel(Parcel in) {
            RegistrationParcel result = new RegistrationParcel();
            // Reads in write order: a string, two ints, a string, an int, a Date, then four
            // strings. A mismatch would shift every later field.
            result.locationId = in.readString();
            result.siteId = in.readInt();
            result.pharmacySoftwareType = in.readInt();
            result.lastName = in.readString();
            result.rxNumber = in.readInt();
            result.dateOfBirth = (Date) in.readSerializable();
            result.username = in.readString();
            result.password = in.readString();
            result.phoneNumber = in.readString();
            result.emailAddress = in.readString();
            return result;
        }

        @Override
        public RegistrationParcel[] newArray(int size) {
            return new RegistrationParcel[size];
        }
    };
}

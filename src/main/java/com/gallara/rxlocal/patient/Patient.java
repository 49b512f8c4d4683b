/*
 * Holds one patient of the account and their two prescription lists, read by Gson from the
 * service's JSON keys and passed between screens as a Parcelable. Both lists start empty, so a
 * response that omits them leaves empty lists rather than null, while an explicit JSON null still
 * replaces them. The Parcel order is four strings, then the two typed lists.
 */
package com.gallara.rxlocal.patient;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.prescription.Prescription;

import java.util.ArrayList;
import java.util.List;

/**
 * A patient on the account, with the prescriptions that can be refilled and those recently
 * submitted.
 */
public class Patient implements Parcelable {
    @SerializedName("PatientID")
    public String patientId;
    @SerializedName("PatientRecordNumber")
    public String patientRecordNumber;
    @SerializedName("FirstName")
    public String firstName;
    @SerializedName("LastName")
    public String lastName;
    @SerializedName("AvailableForRefillPrescriptions")
    public List<Prescription> availableForRefillPrescriptions = new ArrayList<Prescription>();
    @SerializedName("PreviouslyRequestedPrescriptions")
    public List<Prescription> previouslyRequestedPrescriptions = new ArrayList<Prescription>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(patientId);
        parcel.writeString(patientRecordNumber);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeTypedList(availableForRefillPrescriptions);
        parcel.writeTypedList(previouslyRequestedPrescriptions);
    }

    public static final Creator<Patient> CREATOR = new Creator<Patient>() {
        @Override
        public Patient createFromParcel(Parcel in) {
            Patient result = new Patient();
            result.patientId = in.readString();
            result.patientRecordNumber = in.readString();
            result.firstName = in.readString();
            result.lastName = in.readString();
            // Each entry is rebuilt by Prescription.CREATOR. The read order must match the write
            // order: available for refill first, then previously requested.
            result.availableForRefillPrescriptions = in.createTypedArrayList(Prescription.CREATOR);
            result.previouslyRequestedPrescriptions = in.createTypedArrayList(Prescription.CREATOR);
            return result;
        }

        @Override
        public Patient[] newArray(int size) {
            return new Patient[size];
        }
    };
}

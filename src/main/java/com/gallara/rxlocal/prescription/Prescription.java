/*
 * Holds one prescription from the service: text fields, two int counts and two Dates, all private
 * and set only by Gson or by the Parcel CREATOR. equals and hashCode use rxID alone, so lists,
 * sets and maps treat two prescriptions with the same RxID as one item even when their status or
 * dates differ. The Parcel format is positional: seven strings, two ints, two serialized Dates,
 * then three strings, and createFromParcel reads them back in exactly that sequence.
 */
package com.gallara.rxlocal.prescription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One prescription of a patient. Two instances are equal when their RxIDs match.
 */
public class Prescription implements Parcelable {
    @SerializedName("RxID")
    private String rxID;
    @SerializedName("RxNumber")
    private String rxNumber;
    @SerializedName("DrugName")
    private String drugName;
    @SerializedName("Directions")
    private String directions;
    @SerializedName("NDC")
    private String ndc;
    @SerializedName("PatientName")
    private String patientName;
    @SerializedName("StatusText")
    private String statusText;
    /**
     * Primitive ints: a value missing from the JSON leaves 0, so a supply of 0 days can't be told
     * apart from an absent one.
     */
    @SerializedName("DaysSupply")
    private int daysSupply;
    @SerializedName("RefillsRemaining")
    private int refillsRemaining;
    @SerializedName("Expiration")
    private Date expiration;
    @SerializedName("LastFilled")
    private Date lastFilled;
    @SerializedName("ItemImprintDescription")
    private String itemImprintDescription;
    @SerializedName("ItemImprintSide1")
    private String itemImprintSide1;
    @SerializedName("ItemImprintSide2")
    private String itemImprintSide2;

    public String getRxID() { return rxID; }

    public String getRxNumber() { return rxNumber; }

    public String getDrugName() { return drugName; }

    public String getDirections() { return directions; }

    public String getNDC() { return ndc; }

    public String getPatientName() { return patientName; }

    public String getStatusText() { return statusText; }

    public int getDaysSupply() { return daysSupply; }

    public int getRefillsRemaining() { return refillsRemaining; }

    public Date getExpiration() { return expiration; }

    public Date getLastFilled() { return lastFilled; }

    public String getItemImprintDescription() { return itemImprintDescription; }

    public String getItemImprintSide1() { return itemImprintSide1; }

    public String getItemImprintSide2() { return itemImprintSide2; }

    @Override
    public boolean equals(Object object) {
        // Compares the other object's rxID with this one's using String.equals, so matching is
        // case sensitive: "ab12" and "AB12" differ. A null argument fails instanceof and gives
        // false.
        return object instanceof Prescription && ((Prescription) object).rxID.equals(rxID);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal rxIDs give equal hash codes, so HashSet and HashMap lookups
        // work by RxID.
        return rxID.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(rxID);
        parcel.writeString(rxNumber);
        parcel.writeString(drugName);
        parcel.writeString(directions);
        parcel.writeString(ndc);
        parcel.writeString(patientName);
        parcel.writeString(statusText);
        parcel.writeInt(daysSupply);
        parcel.writeInt(refillsRemaining);
        // writeSerializable stores the Date through Java serialization; a null Date is written as
        // null and read back as null.
        parcel.writeSerializable(expiration);
        parcel.writeSerializable(lastFilled);
        parcel.writeString(itemImprintDescription);
        parcel.writeString(itemImprintSide1);
        parcel.writeString(itemImprintSide2);
    }

    public static final Creator<Prescription> CREATOR = new Creator<Prescription>() {
        @Override
        public Prescription createFromParcel(Parcel in) {
            Prescription rx = new Prescription();
            rx.rxID = in.readString();
            rx.rxNumber = in.readString();
            rx.drugName = in.readString();
            rx.directions = in.readString();
            rx.ndc = in.readString();
            rx.patientName = in.readString();
            rx.statusText = in.readString();
            rx.daysSupply = in.readInt();
            rx.refillsRemaining = in.readInt();
            // The cast is needed because readSerializable returns Serializable; it matches what
            // writeSerializable stored at the same position.
            rx.expiration = (Date) in.readSerializable();
            rx.lastFilled = (Date) in.readSerializable();
            rx.itemImprintDescription = in.readString();
            rx.itemImprintSide1 = in.readString();
            rx.itemImprintSide2 = in.readString();
            return rx;
        }

        @Override
        public Prescription[] newArray(int size) {
            return new Prescription[size];
        }
    };
}

/*
 * Gson fills the private fields from the service's JSON keys, and the getters expose them
 * read-only. Parcelable lets the result be flattened into a Parcel and rebuilt field by field. The
 * rebuild works only because writeToParcel and createFromParcel handle the same eight fields in
 * the same order. Only the fields declared here are written to the Parcel.
 */
package com.gallara.rxlocal.service.contract.patient;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.service.contract.ServiceResult;

import java.util.Date;

/**
 * The earliest pickup time for the prescriptions asked about, and the delivery details when the
 * location delivers.
 */
public class PickupOptionsResult extends ServiceResult implements Parcelable {
    /**
     * False unless the reply sets it, since Gson leaves a missing boolean at its default.
     */
    @SerializedName("IsDeliveryAvailable")
    private boolean deliveryAvailable;
    /**
     * Parsed by Gson from the JSON value, and null when the reply has no pickup time.
     */
    @SerializedName("PickupTime")
    private Date pickupTime;
    @SerializedName("DeliveryPhoneNumber")
    private String deliveryPhoneNumber;
    @SerializedName("DeliveryAddress")
    private String deliveryAddress;
    @SerializedName("DeliveryCity")
    private String deliveryCity;
    @SerializedName("DeliveryStateCode")
    private String deliveryStateCode;
    @SerializedName("DeliveryZipCode")
    private String deliveryZipCode;
    @SerializedName("DeliveryDisclaimer")
    private String deliveryDisclaimer;

    public boolean isDeliveryAvailable() { return deliveryAvailable; }

    public Date getPickupTime() { return pickupTime; }

    public String getDeliveryPhoneNumber() { return deliveryPhoneNumber; }

    public String getDeliveryAddress() { return deliveryAddress; }

    public String getDeliveryCity() { return deliveryCity; }

    public String getDeliveryStateCode() { return deliveryStateCode; }

    public String getDeliveryZipCode() { return deliveryZipCode; }

    public String getDeliveryDisclaimer() { return deliveryDisclaimer; }

    /**
     * Returns 0 because none of the fields written to the Parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Parcel has no boolean write here, so true is written as 1 and false as 0.
        // createFromParcel turns the int back with "== 1".
        parcel.writeInt(deliveryAvailable ? 1 : 0);
        // Date is Serializable, so the whole object goes in, and a null pickup time comes back as
        // null.
        parcel.writeSerializable(pickupTime);
        parcel.writeString(deliveryPhoneNumber);
        parcel.writeString(deliveryAddress);
        parcel.writeString(deliveryCity);
        parcel.writeString(deliveryStateCode);
        parcel.writeString(deliveryZipCode);
        parcel.writeString(deliveryDisclaimer);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. Reordering either side shifts
     * every later value into the wrong field.
     */
    public static final Creator<PickupOptionsResult> CREATOR = new Creator<PickupOptionsResult>() {
        @Override
        public PickupOptionsResult createFromParcel(Parcel in) {
            PickupOptionsResult result = new PickupOptionsResult();
            // Any value other than 1 reads back as false.
            result.deliveryAvailable = in.readInt() == 1;
            result.pickupTime = (Date) in.readSerializable();
            result.deliveryPhoneNumber = in.readString();
            result.deliveryAddress = in.readString();
            result.deliveryCity = in.readString();
            result.deliveryStateCode = in.readString();
            result.deliveryZipCode = in.readString();
            result.deliveryDisclaimer = in.readString();
            return result;
        }

        @Override
        public PickupOptionsResult[] newArray(int size) {
            return new PickupOptionsResult[size];
        }
    };
}

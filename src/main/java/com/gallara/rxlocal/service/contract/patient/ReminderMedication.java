package com.gallara.rxlocal.service.contract.patient;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.prescription.Prescription;

/**
 * A medication that reminders are scheduled for. It is identified only by its RxID, so two
 * instances with different names or directions still count as the same reminder.
 */
public class ReminderMedication implements Parcelable
{
	/// <summary>
	/// Initializes a new instance of the <see cref="ReminderMedication"/> class.
	/// </summary>
	public ReminderMedication()
	{

	}

    /**
     * Copies only the drug name, RxID and directions, so ndc stays null.
     */
    public ReminderMedication(Prescription rx) {
        this.drugName = rx.getDrugName();
        this.rxID = rx.getRxID();
		this.directions = rx.getDirections();
    }


	/**
	 * Needs rxID to be set, because a null rxID throws here. It matches equals, which also
	 * compares only the RxID.
	 */
	@Override
	public int hashCode() {
		return getRxID().hashCode();
	}

	/**
	 * Comparing exact classes means a subclass instance is never equal to a ReminderMedication
	 * with the same RxID.
	 */
	@Override
	public boolean equals(Object object) {

		boolean equal = false;

		if (object == this) {
			equal = true;
		} else if (object != null && object.getClass() == this.getClass()) {
			ReminderMedication rem = (ReminderMedication)object;
			equal = rem.getRxID().equals(this.rxID);
		}
		return equal;
	}

	/**
	 * Gets or sets the name of the drug.
	 * 
	 * @value <see cref="DrugName"/>.
	 */
    @SerializedName("DrugName")
	public String drugName;

	/**
	 * Gets or sets the directions.
	 *
	 * @value <see cref="Directions"/>.
	 */
	@SerializedName("Directions")
	public String directions;

	/**
	 * Gets or sets the rx identifier.
	 * 
	 * @value The rx identifier.
	 */
    @SerializedName("RxID")
	public String rxID;

	/**
	 * Gets or sets the ndc identifier.
	 *
	 * @value The ndc.
	 */
	@SerializedName("NDC")
	public String ndc;

	public String getDrugName() {
		return drugName;
	}

	/**
	 * Both a null value and the literal text "null", in any case, come back as "", so callers can
	 * display the result directly.
	 */
	public String getDirections() {
		return (directions != null && !directions.equalsIgnoreCase("null")) ? directions : "";
	}

	public String getRxID() { return rxID; }

	public String getNDC() { return ndc; }

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is drugName, ndc, directions, rxID. It must match the read order in the
	 * private Parcel constructor field for field, or the values land in the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(drugName);
		parcel.writeString(ndc);
		parcel.writeString(directions);
		parcel.writeString(rxID);
	}

	public static Creator<ReminderMedication> CREATOR = new Creator<ReminderMedication>() {
		@Override
		public ReminderMedication createFromParcel(Parcel parcel) {
			return new ReminderMedication(parcel);
		}

		@Override
		public ReminderMedication[] newArray(int i) {
			return new ReminderMedication[i];
		}
	};

	/**
	 * Reads fields in the same order writeToParcel wrote them.
	 */
	private ReminderMedication(Parcel in) {

		drugName = in.readString();
		ndc = in.readString();
		directions = in.readString();
		rxID = in.readString();
	}

}

/*
 * Groups one patient's name with the ReminderMedication entries a reminder covers. The group moves
 * as Gson JSON text through toJson and fromJson, and through a Parcel. It is built either from a
 * name alone, with an empty medication list, or from prescriptions, each wrapped in a
 * ReminderMedication. getDescription turns the current list into a one-line summary.
 */
package com.gallara.rxlocal.reminder;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocal.service.contract.patient.ReminderMedication;

import java.util.ArrayList;

/**
 * The medications of one patient that a reminder covers.
 */
public class PatientReminderMedCollection implements Parcelable {
	@SerializedName("PatientName")
	private String patientName;
	@SerializedName("Medications")
	private ArrayList<ReminderMedication> medications = new ArrayList<ReminderMedication>();

	public PatientReminderMedCollection(String patientName) {
		this.patientName = patientName;
	}

	/**
	 * The prescriptions are expected to belong to one patient, whose name is taken from them.
	 */
	public PatientReminderMedCollection(ArrayList<Prescription> prescriptions) {
		// patientName is overwritten on each pass, so the last prescription's name wins. An empty
		// list leaves the name null and the medication list empty.
		for (Prescription rx : prescriptions) {
			patientName = rx.getPatientName();
			medications.add(new ReminderMedication(rx));
		}
	}

	public String getPatientName() { return patientName; }

	/**
	 * The first word of the patient name.
	 */
	public String getFirstName() {
		// Splits on single spaces: "Jane Doe" gives "Jane", and a name with no space is returned
		// whole.
		return patientName.split(" ")[0];
	}

	public ArrayList<ReminderMedication> getMedications() { return medications; }

	public void setMedications(ArrayList<ReminderMedication> medications) {
		this.medications = medications;
	}

	public ReminderMedication getMed(int position) {
		return medications.get(position);
	}

	/**
	 * "Jane: Drug A, Drug B", or "" when no medication is selected.
	 */
	public String getDescription(Context context) {
		ArrayList<String> names = new ArrayList<String>();
		for (ReminderMedication med : medications) {
			names.add(med.getDrugName());
		}
		// Joins the drug names in list order. For example, patient "Jane Doe" with Drug A and Drug
		// B gives "Jane: Drug A, Drug B".
		return names.isEmpty() ? "" : getFirstName() + ": " + TextUtils.join(", ", names);
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	public static PatientReminderMedCollection fromJson(String json) {
		return new Gson().fromJson(json, PatientReminderMedCollection.class);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(patientName);
		parcel.writeTypedList(medications);
	}

	public static final Creator<PatientReminderMedCollection> CREATOR = new Creator<PatientReminderMedCollection>() {
		@Override
		public PatientReminderMedCollection createFromParcel(Parcel in) {
			// The one-argument constructor sets the name and an empty list; the typed list read
			// from the Parcel then replaces that list.
			PatientReminderMedCollection result = new PatientReminderMedCollection(in.readString());
			result.medications = in.createTypedArrayList(ReminderMedication.CREATOR);
			return result;
		}

		@Override
		public PatientReminderMedCollection[] newArray(int size) {
			return new PatientReminderMedCollection[size];
		}
	};
}

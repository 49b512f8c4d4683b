/*
 * Holds a patient's pocket profile as four Gson-filled lists of name and value pairs, and turns
 * them into ListProperty lists for display. ProfilePropertyType links each section to its title
 * string. getValidPropertyTypeList decides which sections exist by indexing the four lists with
 * the enum's ordinal. The enum constants and the lists array must therefore stay in the same
 * order, or a section would show another section's data.
 */
package com.gallara.rxlocal.profile;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.ListProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A patient's pocket profile: prescribers (with phone numbers), medications (with directions),
 * allergies and insurance, each a list of name and value pairs.
 */
public class PocketProfile {

    public enum ProfilePropertyType {
        Prescriber(R.string.prescribers),
        Medications(R.string.medications),
        Allergen(R.string.allergies),
        Insurance(R.string.insurance);

        private final int mDescriptionResId;

        ProfilePropertyType(int descriptionResId) {
            mDescriptionResId = descriptionResId;
        }

        public int getDescriptionResId() {
            return mDescriptionResId;
        }
    }

    public static class ProfileItem {
        @SerializedName("Name")
        public String name;
        @SerializedName("Value")
        public String value;
    }

    @SerializedName("Prescribers")
    private List<ProfileItem> prescribers;
    @SerializedName("Medications")
    private List<ProfileItem> medications;
    @SerializedName("Allergies")
    private List<ProfileItem> allergies;
    @SerializedName("Insurance")
    private List<ProfileItem> insurance;

    /**
     * The types that have at least one entry, in the enum's order.
     */
    public ArrayList<ProfilePropertyType> getValidPropertyTypeList() {
        ArrayList<ProfilePropertyType> result = new ArrayList<ProfilePropertyType>();
        // Index i matches ordinal i: Prescriber 0 to prescribers, Medications 1 to medications,
        // Allergen 2 to allergies, Insurance 3 to insurance.
        List<?>[] lists = {prescribers, medications, allergies, insurance};
        for (ProfilePropertyType type : ProfilePropertyType.values()) {
            // A null list (key absent from the JSON) and an empty list both leave the type out.
            // For example, if only allergies has entries, the result is [Allergen].
            if (lists[type.ordinal()] != null && !lists[type.ordinal()].isEmpty()) {
                result.add(type);
            }
        }
        return result;
    }

    public ArrayList<ListProperty> getPrescriberPropertyList() { return toPropertyList(prescribers); }

    public ArrayList<ListProperty> getPrescriptionPropertyList() { return toPropertyList(medications); }

    public ArrayList<ListProperty> getAllergenPropertyList() { return toPropertyList(allergies); }

    public ArrayList<ListProperty> getInsurancePropertyList() { return toPropertyList(insurance); }

    private static ArrayList<ListProperty> toPropertyList(List<ProfileItem> items) {
        ArrayList<ListProperty> result = new ArrayList<ListProperty>();
        // A null list gives an empty result, never null, so callers can iterate without checks.
        if (items != null) {
            for (ProfileItem item : items) {
                result.add(new ListProperty(item.name, item.value));
            }
        }
        return result;
    }
}

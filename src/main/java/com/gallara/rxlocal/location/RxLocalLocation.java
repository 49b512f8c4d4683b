/*
 * Carries the account's pharmacy location: its contact fields, its address and an array of
 * LocationHours, all private and set through their serialized names. getFromJson builds an
 * instance, and the class has no setters, so the fields change only through Gson.
 */
package com.gallara.rxlocal.location;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * The pharmacy location of the account, with its contact details and hours. Stored in the prefs
 * as Gson JSON.
 */
public class RxLocalLocation {
    @SerializedName("NewTechLocationID")
    private String newTechLocationID;
    @SerializedName("LocationName")
    private String locationName;
    @SerializedName("Address")
    private String address;
    @SerializedName("City")
    private String city;
    @SerializedName("State")
    private String state;
    @SerializedName("ZipCode")
    private String zipCode;
    @SerializedName("PhoneNumber")
    private String phoneNumber;
    @SerializedName("EmailAddress")
    private String emailAddress;
    @SerializedName("WebsiteAddress")
    private String websiteAddress;
    @SerializedName("LocationHours")
    private LocationHours[] locationHours;

    /**
     * Turns the JSONObject back into text and lets a new Gson parse it; keys absent from the JSON
     * leave their fields null. A null json throws NullPointerException at json.toString().
     */
    public static RxLocalLocation getFromJson(JSONObject json) {
        return new Gson().fromJson(json.toString(), RxLocalLocation.class);
    }

    public String getNewTechLocationID() { return newTechLocationID; }

    public String getLocationName() { return locationName; }

    public String getAddress() { return address; }

    public String getCity() { return city; }

    public String getState() { return state; }

    public String getZipCode() { return zipCode; }

    public String getPhoneNumber() { return phoneNumber; }

    public String getEmailAddress() { return emailAddress; }

    public String getWebsiteAddress() { return websiteAddress; }

    public LocationHours[] getLocationHours() { return locationHours; }
}

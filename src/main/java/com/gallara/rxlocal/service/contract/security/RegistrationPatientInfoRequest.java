/*
 * Gson writes each field under its annotated JSON key. The location id is sent as
 * "NewTechLocationID". The date of birth goes out in whatever format the Gson instance uses for
 * Date.
 */
package com.gallara.rxlocal.service.contract.security;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Registration step 1: the patient details checked against the chosen location.
 */
public class RegistrationPatientInfoRequest {
    @SerializedName("NewTechLocationID")
    public String locationId;
    /**
     * An int here, while UserCredentials carries its site id as a String.
     */
    @SerializedName("SiteID")
    public int siteId;
    @SerializedName("LastName")
    public String lastName;
    @SerializedName("RxNumber")
    public int rxNumber;
    @SerializedName("DateOfBirth")
    public Date dateOfBirth;
}

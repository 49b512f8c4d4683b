package com.gallara.rxlocal.service.contract.deviceAuth;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.service.contract.ServiceResult;

/**
 * How to reach the pharmacy when no e-mail or mobile is on file for a device authorisation.
 */
public class DeviceAuthPharmacyContactMethodResponse extends ServiceResult {
    @SerializedName("LocationName")
    public String locationName;
    @SerializedName("Address")
    public String address;
    @SerializedName("City")
    public String city;
    @SerializedName("StateCode")
    public String stateCode;
    @SerializedName("ZipCode")
    public String zipCode;
    @SerializedName("PhoneNumber")
    public String phoneNumber;
    @SerializedName("EmailAddress")
    public String emailAddress;
}

package com.gallara.rxlocal.service.contract.deviceAuth;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.security.SecurityToken;

import java.util.Date;

/**
 * Asks for a one-time code that authorises this device for the patient the details identify.
 */
public class DeviceAuthRequest {
    @SerializedName("SecurityToken")
    public SecurityToken token;
    @SerializedName("LastName")
    public String lastName;
    @SerializedName("RxNumber")
    public String rxNumber;
    @SerializedName("DateOfBirth")
    public Date dateOfBirth;
}

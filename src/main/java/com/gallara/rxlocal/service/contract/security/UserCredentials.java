/*
 * Login request body. Each value is written under its annotated JSON key. The site id is a String
 * here, unlike the int siteId of the registration requests.
 */
package com.gallara.rxlocal.service.contract.security;

import com.google.gson.annotations.SerializedName;

public class UserCredentials {
    @SerializedName("Username")
    public String username;
    @SerializedName("Password")
    public String password;
    @SerializedName("DeviceID")
    public String deviceID;
    @SerializedName("SiteID")
    public String siteID;

    public UserCredentials(String username, String password, String deviceID, String siteID) {
        this.username = username;
        this.password = password;
        this.deviceID = deviceID;
        this.siteID = siteID;
    }
}

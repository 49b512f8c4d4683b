/*
 * Holds a signed-in person's account data (session token, location, terms-of-use flag) plus the
 * inherited error fields, converting to and from JSON with Gson, which matches the SerializedName
 * keys rather than the field names against the server's JSON.
 */
package com.gallara.rxlocal.security;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.location.RxLocalLocation;
import com.gallara.rxlocal.service.contract.ServiceResult;

public class SecurityPerson extends ServiceResult {
    @SerializedName("LogonName")
    public String logonName;
    @SerializedName("Location")
    public RxLocalLocation location;
    @SerializedName("NewTechLocationID")
    public String newTechLocationID;

    @SerializedName("SecurityToken")
    public SecurityToken securityToken;

    @SerializedName("RequiresAcceptanceOfTermsOfUse")
    public boolean requiresAcceptanceOfTermsOfUse;

    // JSON Conversion

    public static SecurityPerson fromJson(String serializedJson) {
        SecurityPerson secPerson;

        Gson gson = new Gson();
        secPerson = gson.fromJson(serializedJson, SecurityPerson.class);

        return secPerson;
    }

    public String toJson() {
        String jsonString;

        Gson gson = new Gson();
        jsonString = gson.toJson(this);

        return jsonString;
    }
}

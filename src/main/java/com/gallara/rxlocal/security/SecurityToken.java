/*
 * Carries the session credentials that the other services send as a request body or as query
 * parameters. It serializes with Gson, either to a string or to an org.json JSONObject, and counts
 * two tokens as equal when their encrypted token strings match.
 */
package com.gallara.rxlocal.security;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.location.RxLocalLocation;
import com.gallara.rxlocal.service.contract.ServiceResult;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.Getter;

/**
 * Lombok generates getters such as getEncryptedToken and getPersonId, which equals and ItemService
 * use.
 */
@Getter
public class SecurityToken extends ServiceResult {
    @SerializedName("DeviceID")
    public String deviceId;
    @SerializedName("Location")
    public RxLocalLocation location;
    @SerializedName("EncryptedToken")
    public String encryptedToken;
    @SerializedName("PersonID")
    public String personId;

    // JSON Conversion

    public static SecurityToken fromJson(String serializedJson) {
        SecurityToken secToken;

        Gson gson = new Gson();
        secToken = gson.fromJson(serializedJson, SecurityToken.class);

        return secToken;
    }

    public String toJson() {
        String jsonString;

        Gson gson = new Gson();
        jsonString = gson.toJson(this);

        return jsonString;
    }

    public JSONObject toJsonObject() {
        String jsonString = new Gson().toJson(this);
        // If the Gson output fails to parse, the stack trace is printed and null is returned, so
        // callers must check for null.
        JSONObject ret = null;
        try {
            ret = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;

        if(obj == this) {
            equal = true;
        }else if(obj != null && obj.getClass() == getClass()) {
            SecurityToken secToken = (SecurityToken)obj;

            // Only encryptedToken is compared, and a null value on the other token gives false
            // even when both are null, unless both references are the same object.
            if(secToken.getEncryptedToken() != null && secToken.getEncryptedToken().equals(encryptedToken)) {
                equal = true;
            }
        }

        return equal;
    }
}

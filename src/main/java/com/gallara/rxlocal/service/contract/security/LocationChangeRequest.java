/*
 * Carries the fields of a request to move to a new location, which is identified by last name,
 * date of birth and prescription number and sent with a security token. The constructor takes only
 * the token, and the setters fill in the rest. getServiceRequestPayload copies the fields into a
 * JSONObject whose keys match the fields' serialized names.
 */
package com.gallara.rxlocal.service.contract.security;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.util.JsonHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationChangeRequest {

    @SerializedName("NewTechLocationID")
    private String locationId;

    @SerializedName("SecurityToken")
    private SecurityToken securityToken;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("DateOfBirth")
    private Date dateOfBirth;

    @SerializedName("RxNumber")
    private String rxNumber;

    public LocationChangeRequest(SecurityToken securityToken) {
        this.securityToken = securityToken;
    }

    /**
     * Each put with a null value leaves that key out. A JSONException is only printed, so the
     * caller gets back whatever keys were added before the failure.
     */
    public JSONObject getServiceRequestPayload() {
        JSONObject result = new JSONObject();

        try {
            result.put("NewTechLocationID", this.locationId);
            // putOpt adds the key only when toJsonObject returns a non-null value.
            result.putOpt("SecurityToken", this.securityToken.toJsonObject());
            result.put("LastName", this.lastName);
            result.put("RxNumber", this.rxNumber);
            // The date goes through JsonHelper so it has the same string form as the dates in
            // other payloads.
            result.put("DateOfBirth", JsonHelper.getJsonStringFromDate(this.dateOfBirth));

        } catch(JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public SecurityToken getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(SecurityToken securityToken) {
        this.securityToken = securityToken;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getRxNumber() {
        return rxNumber;
    }

    public void setRxNumber(String rxNumber) {
        this.rxNumber = rxNumber;
    }
}

/*
 * Gson request body holding a security token, a last name, an Rx number kept as text and a date of
 * birth. The constructor sets all four public fields in one call.
 */
package com.gallara.rxlocal.service.contract.patient;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.security.SecurityToken;

import java.util.Date;

public class PatientAddRequest {
    @SerializedName("SecurityToken")
    public SecurityToken securityToken;
    @SerializedName("LastName")
    public String lastName;
    @SerializedName("RxNumber")
    public String rxNumber;
    @SerializedName("DateOfBirth")
    public Date dateOfBirth;

    public PatientAddRequest(SecurityToken securityToken, String lastName, String rxNumber, Date dateOfBirth) {
        this.securityToken = securityToken;
        this.lastName = lastName;
        this.rxNumber = rxNumber;
        this.dateOfBirth = dateOfBirth;
    }
}

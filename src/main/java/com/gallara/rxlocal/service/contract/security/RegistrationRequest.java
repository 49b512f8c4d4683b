package com.gallara.rxlocal.service.contract.security;

import com.google.gson.annotations.SerializedName;

/**
 * The last registration step: the patient details again, with the new account's details.
 */
public class RegistrationRequest extends RegistrationPatientInfoRequest {
    @SerializedName("Username")
    public String username;
    @SerializedName("Password")
    public String password;
    @SerializedName("PhoneNumber")
    public String phoneNumber;
    @SerializedName("EmailAddress")
    public String emailAddress;
}

package com.gallara.rxlocal.service.contract.security;

import com.google.gson.annotations.SerializedName;

public class ForgotRequest {
    /**
     * The e-mail address for type 1 (forgot username) or the username for type 2 (forgot
     * password).
     */
    @SerializedName("Value")
    public String value;

    @SerializedName("ForgotRequestType")
    public int forgotRequestType;
}

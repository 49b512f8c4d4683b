/*
 * Pairs the security token with the entered code, serialized as "SecurityToken" and a numeric
 * "Code".
 */
package com.gallara.rxlocal.service.contract.deviceAuth;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.security.SecurityToken;

public class DeviceAuthValidateCodeRequest {
    @SerializedName("SecurityToken")
    public SecurityToken token;
    @SerializedName("Code")
    public int code;
}

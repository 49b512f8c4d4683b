/*
 * Holds just the security token, which Gson writes under "SecurityToken".
 */
package com.gallara.rxlocal.service.contract.deviceAuth;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.security.SecurityToken;

public class DeviceAuthSendMessageRequest {
    @SerializedName("SecurityToken")
    public SecurityToken token;
}

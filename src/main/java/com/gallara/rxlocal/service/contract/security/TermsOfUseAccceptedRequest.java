/*
 * Request body that records acceptance of the terms of use. It carries the accepted terms id, the
 * caller's security token and a description of the device, taken once from a DeviceInfoProvider
 * when the request is built.
 */
package com.gallara.rxlocal.service.contract.security;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.util.deviceInfo.DeviceInfoProvider;

public class TermsOfUseAccceptedRequest {
    @SerializedName("TermsOfUseID")
    public String termsOfUseId;
    @SerializedName("SecurityToken")
    public SecurityToken securityToken;
    @SerializedName("DeviceName")
    public String deviceName;
    @SerializedName("DeviceModel")
    public String deviceModel;
    @SerializedName("DeviceOS")
    public String deviceOS;
    @SerializedName("ApplicationVersion")
    public String applicationVersion;

    /**
     * deviceInfo must be non-null. The four device values are read from it here, so later changes
     * in the provider do not reach this request.
     */
    public TermsOfUseAccceptedRequest(DeviceInfoProvider deviceInfo, String termsOfUseId, SecurityToken securityToken) {
        this.termsOfUseId = termsOfUseId;
        this.securityToken = securityToken;
        this.deviceName = deviceInfo.getDeviceName();
        this.deviceModel = deviceInfo.getDeviceModel();
        this.deviceOS = deviceInfo.getDeviceOS();
        this.applicationVersion = deviceInfo.getApplicationVersion();
    }
}

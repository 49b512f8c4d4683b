package com.gallara.rxlocal.service.contract.deviceAuth;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.service.contract.ServiceResult;

import java.util.List;

/**
 * The people a valid code grants this device access to.
 */
public class DeviceAuthValidationResponse extends ServiceResult {
    @SerializedName("Details")
    public List<DeviceAuthValidationResponseDetail> details;
}

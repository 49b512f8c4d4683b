package com.gallara.rxlocal.service.contract.deviceAuth;

import com.google.gson.annotations.SerializedName;

/**
 * One person the device is authorised for. pioneerPersonId matches Patient.patientId.
 */
public class DeviceAuthValidationResponseDetail {
    @SerializedName("Name")
    public String name;
    @SerializedName("PioneerPersonID")
    public String pioneerPersonId;
}

/*
 * Request body that sends the caller's security token and the prescriptions to look up pickup
 * options for. Gson writes each field under its annotated JSON key.
 */
package com.gallara.rxlocal.service.contract.patient;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocal.security.SecurityToken;

import java.util.List;

public class PickupOptionsRequest {
    @SerializedName("SecurityToken")
    public SecurityToken securityToken;
    @SerializedName("Prescriptions")
    public List<Prescription> prescriptions;
}

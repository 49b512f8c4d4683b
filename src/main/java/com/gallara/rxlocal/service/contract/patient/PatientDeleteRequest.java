/*
 * Request body that names one patient record to delete, sent with the caller's security token.
 * Gson writes each field under the JSON key given in its annotation.
 */
package com.gallara.rxlocal.service.contract.patient;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.security.SecurityToken;

public class PatientDeleteRequest {
    @SerializedName("SecurityToken")
    public SecurityToken securityToken;
    @SerializedName("PatientID")
    public String patientId;
    @SerializedName("PatientRecordNumber")
    public String patientRecordNumber;

    /**
     * Stores the three values exactly as given, without any checks, so null values are passed
     * through unchanged.
     */
    public PatientDeleteRequest(SecurityToken securityToken, String patientId, String patientRecordNumber) {
        this.securityToken = securityToken;
        this.patientId = patientId;
        this.patientRecordNumber = patientRecordNumber;
    }
}

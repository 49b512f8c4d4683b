/*
 * Service reply that carries a list of patients along with the result fields inherited from
 * ServiceResult.
 */
package com.gallara.rxlocal.service.contract.patient;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.patient.Patient;
import com.gallara.rxlocal.service.contract.ServiceResult;

import java.util.List;

public class PatientListResponse extends ServiceResult {
    @SerializedName("Patients")
    public List<Patient> patients;
}

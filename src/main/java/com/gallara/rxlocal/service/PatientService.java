/*
 * Declares Retrofit calls to the patient service. Each one posts a request object as the body,
 * serialized by the adapter's converter, and passes the decoded reply to the callback
 * asynchronously instead of returning it. Adding and deleting a patient yield only the base
 * ServiceResult error fields.
 */
package com.gallara.rxlocal.service;

import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.service.contract.patient.PatientAddRequest;
import com.gallara.rxlocal.service.contract.patient.PatientDeleteRequest;
import com.gallara.rxlocal.service.contract.patient.PocketProfileRequest;
import com.gallara.rxlocal.service.contract.patient.PocketProfileResult;
import com.gallara.rxlocal.service.contract.patient.ReminderMedResult;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface PatientService {
    @POST("/PatientService.svc/Patient")
    void addPatient(@Body PatientAddRequest patientAddRequest, Callback<ServiceResult> callback);

    @POST("/PatientService.svc/PatientDelete")
    void deletePatient(@Body PatientDeleteRequest patientDeleteRequest, Callback<ServiceResult> callback);

    @POST("/PatientService.svc/PatientProfile")
    void getPocketProfile(@Body PocketProfileRequest pocketProfileRequest, Callback<PocketProfileResult> callback);

    @POST("/PatientService.svc/ReminderMedsList")
    void getReminderMeds(@Body SecurityToken securityToken, Callback<ReminderMedResult> callback);
}

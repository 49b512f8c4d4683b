/*
 * Declares Retrofit calls for refills: listing a session's patients and prescriptions, fetching
 * pickup options, and submitting a refill, each answered asynchronously through its callback.
 */
package com.gallara.rxlocal.service;

import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.contract.patient.PatientListResponse;
import com.gallara.rxlocal.service.contract.patient.PickupOptionsRequest;
import com.gallara.rxlocal.service.contract.patient.PickupOptionsResult;
import com.gallara.rxlocal.service.contract.refill.RefillRequest;
import com.gallara.rxlocal.service.contract.refill.RefillResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface RefillService {
    @POST("/RefillService.svc/PatientPrescriptions")
    void getPatients(@Body SecurityToken securityToken, Callback<PatientListResponse> callback);

    @POST("/RefillService.svc/PickupOptions")
    void getPickupOptions(@Body PickupOptionsRequest pickupOptionsRequest, Callback<PickupOptionsResult> callback);

    @POST("/RefillService.svc/Refill")
    void submitRefill(@Body RefillRequest refillRequest, Callback<RefillResponse> callback);
}

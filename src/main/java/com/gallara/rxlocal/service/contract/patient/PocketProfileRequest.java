package com.gallara.rxlocal.service.contract.patient;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.security.SecurityToken;

public class PocketProfileRequest  {


    /**
     * Initializes a new instance of the <see cref="PocketProfileRequest"/> class.
     */
    public PocketProfileRequest()
    {

    }

    /**
     * Gets or sets the patient identifier.
     *
     * @value The patient identifier.
     */
    @SerializedName("PatientID")
    public String patientId;

    /**
     * Gets or sets the security token.
     *
     * @value The security token.
     */
    @SerializedName("SecurityToken")
    public SecurityToken securityToken;

}

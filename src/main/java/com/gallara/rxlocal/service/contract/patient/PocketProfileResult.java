/*
 * Service reply that carries one pocket profile along with the inherited ServiceResult fields.
 */
package com.gallara.rxlocal.service.contract.patient;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.profile.PocketProfile;
import com.gallara.rxlocal.service.contract.ServiceResult;

public class PocketProfileResult extends ServiceResult {
    @SerializedName("Profile")
    public PocketProfile profile;
}

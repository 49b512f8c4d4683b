/*
 * Service reply saying whether a proposed username is free. The flag is false when the reply omits
 * it.
 */
package com.gallara.rxlocal.service.contract.security;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.service.contract.ServiceResult;

public class UsernameUniqueResult extends ServiceResult {
    @SerializedName("IsUsernameUnique")
    public boolean isUsernameUnique;
}

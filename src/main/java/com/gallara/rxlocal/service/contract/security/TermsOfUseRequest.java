/*
 * Request body that asks for the current terms of use, carrying only the caller's security token.
 */
package com.gallara.rxlocal.service.contract.security;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.security.SecurityToken;

public class TermsOfUseRequest {
    @SerializedName("SecurityToken")
    public SecurityToken securityToken;

    public TermsOfUseRequest(SecurityToken securityToken) {
        this.securityToken = securityToken;
    }
}

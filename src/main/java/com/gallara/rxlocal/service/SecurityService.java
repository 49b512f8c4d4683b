/*
 * Declares Retrofit calls for accounts and device authorization, each posting a request body and
 * handing the decoded reply to a callback instead of returning it. Sign-in, registration and
 * location migration answer with a SecurityPerson, whose embedded SecurityToken and terms-of-use
 * flag the caller needs for later requests. Changing user information answers with a bare
 * SecurityToken. Calls typed with ServiceResult report only the error flag, codes and disclaimer,
 * which ServiceResult.stringForErrors turns into text.
 */
package com.gallara.rxlocal.service;

import com.gallara.rxlocal.security.SecurityPerson;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthPharmacyContactMethodRequest;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthPharmacyContactMethodResponse;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthPrecheckRequest;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthRequest;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthResponse;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthSendMessageRequest;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthValidateCodeRequest;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthValidationResponse;
import com.gallara.rxlocal.service.contract.security.ChangeInformationRequest;
import com.gallara.rxlocal.service.contract.security.ForgotRequest;
import com.gallara.rxlocal.service.contract.security.LocationChangeRequest;
import com.gallara.rxlocal.service.contract.security.RegistrationPatientInfoRequest;
import com.gallara.rxlocal.service.contract.security.RegistrationRequest;
import com.gallara.rxlocal.service.contract.security.TermsOfUseAccceptedRequest;
import com.gallara.rxlocal.service.contract.security.TermsOfUseRequest;
import com.gallara.rxlocal.service.contract.security.TermsOfUseRequiredResponse;
import com.gallara.rxlocal.service.contract.security.UserCredentials;
import com.gallara.rxlocal.service.contract.security.UsernameUniqueResult;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface SecurityService {
    @POST("/SecurityService.svc/ChangeUserInformation")
    void changeInformation(@Body ChangeInformationRequest updateRequest, Callback<SecurityToken> callback);

    @POST("/SecurityService.svc/MigrateUserLocation")
    void changeLocation(@Body LocationChangeRequest locationChangeRequest, Callback<SecurityPerson> callback);

    @POST("/SecurityService.svc/DeviceAuthorizationRequest")
    void requestDeviceAuth(@Body DeviceAuthRequest deviceAuthRequest, Callback<DeviceAuthResponse> callback);

    @POST("/SecurityService.svc/DeviceAuthorizationPreCheck")
    void precheckDeviceAuth(@Body DeviceAuthPrecheckRequest deviceAuthRequest, Callback<ServiceResult> callback);

    @POST("/SecurityService.svc/DeviceAuthorizationPharmacyContactMethod")
    void getDeviceAuthContactInfo(@Body DeviceAuthPharmacyContactMethodRequest deviceAuthPharmacyContactMethodRequest, Callback<DeviceAuthPharmacyContactMethodResponse> callback);

    @POST("/SecurityService.svc/DeviceAuthorizationValidateCode")
    void validateDeviceAuthCode(@Body DeviceAuthValidateCodeRequest deviceAuthValidationRequest, Callback<DeviceAuthValidationResponse> callback);

    @POST("/SecurityService.svc/DeviceAuthorizationSendMessage")
    void sendDeviceAuthMessage(@Body DeviceAuthSendMessageRequest deviceAuthSendMessageRequest, Callback<ServiceResult> callback);

    @POST("/SecurityService.svc/RegisterAccountStep1")
    void registerAccountStep1(@Body RegistrationPatientInfoRequest registrationPatientInfoRequest, Callback<ServiceResult> callback);

    @POST("/SecurityService.svc/RegisterAccountStep2")
    void registerAccountStep2(@Body String token, Callback<UsernameUniqueResult> callback);

    @POST("/SecurityService.svc/RegisterAccount")
    void registerAccount(@Body RegistrationRequest registrationRequest, Callback<SecurityPerson> callback);

    @POST("/SecurityService.svc/ValidateCredientials")
    void validateCredentials(@Body UserCredentials userCredentials, Callback<SecurityPerson> callback);

    @POST("/SecurityService.svc/Forgot")
    void forgot(@Body ForgotRequest forgotRequest, Callback<ServiceResult> callback);

    @POST("/SecurityService.svc/TermsOfUseRequired")
    void getTermsOfUse(@Body TermsOfUseRequest termsOfUseRequest, Callback<TermsOfUseRequiredResponse> callback);

    @POST("/SecurityService.svc/TermsOfUseAccepted")
    void acceptTermsOfUse(@Body TermsOfUseAccceptedRequest termsOfUseAcceptedRequest, Callback<ServiceResult> callback);
}

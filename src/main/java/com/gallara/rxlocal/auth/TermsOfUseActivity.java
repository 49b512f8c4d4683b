/*
 * Fetches the current terms of use for the stored security token, shows them in a
 * TermsOfUseFragment, and reports the outcome to whoever started it: RESULT_OK once the server
 * records acceptance, RESULT_CANCELED if the user declines. The fragment calls back through
 * OnTermsResponseListener. Web view errors and server errors both go to handleError and leave the
 * activity open.
 */
package com.gallara.rxlocal.auth;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.service.contract.security.TermsOfUseAccceptedRequest;
import com.gallara.rxlocal.service.contract.security.TermsOfUseRequest;
import com.gallara.rxlocal.service.contract.security.TermsOfUseRequiredResponse;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.deviceInfo.DeviceInfoProvider;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TermsOfUseActivity extends BaseActivity implements TermsOfUseFragment.OnTermsResponseListener
{
    public static final int RES_TERMS_ACCEPTED = 100;

    @Inject
    SecurityService mSecurityService;

    @Inject
    DeviceInfoProvider mDeviceInfoProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);
        ButterKnife.inject(this);
        // Injection has to happen before loadTermDetails uses mSecurityService.
        RxLocalApp.from(this).inject(this);

        // After a rotation the terms page that was shown comes back with the fragments.
        if (getSupportFragmentManager().findFragmentByTag("terms") == null)
            loadTermDetails();
    }

    /**
     * Shows a spinner and then requests the terms asynchronously; the callbacks run later,
     * possibly after this activity has been destroyed.
     */
    private void loadTermDetails()
    {
        showLoading(R.string.loading_terms_of_use);

        SecurityToken token = RxLocalPrefs.getSharedPrefs(this).getSecurityToken();
        mSecurityService.getTermsOfUse(new TermsOfUseRequest(token), new Callback<TermsOfUseRequiredResponse>()
        {
            @Override
            public void success(TermsOfUseRequiredResponse termsOfUseRequiredResponse, Response response)
            {
                // A screen rotated away meanwhile is gone; its successor loads the terms itself.
                if (getSupportFragmentManager().isDestroyed())
                    return;
                hideLoading();
                // A reply with isError set is a server-side failure, so it produces an error
                // instead of a terms page.
                if (termsOfUseRequiredResponse.isError)
                {
                    handleError(termsOfUseRequiredResponse);
                }
                else
                {
                    loadTermsFragment(termsOfUseRequiredResponse);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError)
            {
                if (getSupportFragmentManager().isDestroyed())
                    return;
                hideLoading();
                handleError(retrofitError);
            }
        });
    }

    private void loadTermsFragment(final TermsOfUseRequiredResponse response)
    {
        // The tag "terms" must match the lookup in onCreate, which is how a recreated activity
        // knows not to request the terms again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, TermsOfUseFragment.newInstance(response), "terms")
                .commit();
    }

    /**
     * Called from the fragment's accept button with the id of the terms shown; the request carries
     * device info, that id and the current token.
     */
    @Override
    public void onTermsAccepted(String termsId)
    {
        showLoading(R.string.accepting);

        SecurityToken token = RxLocalPrefs.getSharedPrefs(this).getSecurityToken();
        TermsOfUseAccceptedRequest req = new TermsOfUseAccceptedRequest(mDeviceInfoProvider, termsId, token);
        mSecurityService.acceptTermsOfUse(req, new Callback<ServiceResult>()
        {
            @Override
            public void success(ServiceResult serviceResult, Response response)
            {
                hideLoading();

                if (serviceResult.isError)
                {
                    handleError(serviceResult);
                }
                else
                {
                    // RESULT_OK is the only result that signals acceptance; a decline, or leaving
                    // with back, gives the caller RESULT_CANCELED.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError)
            {
                hideLoading();
                handleError(retrofitError);
            }
        });
    }

    @Override
    public void onTermsDeclined()
    {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Raised when the web view fails to load the terms; the fragment has already disabled its
     * accept button, and only the description is shown.
     */
    @Override
    public void onError(int errorCode, String description)
    {
        handleError(description);
    }
}

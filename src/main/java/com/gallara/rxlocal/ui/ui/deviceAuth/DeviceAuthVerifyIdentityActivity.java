package com.gallara.rxlocal.ui.ui.deviceAuth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthRequest;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthResponse;
import com.gallara.rxlocal.ui.registration.BasePatientInfoActivity;
import com.gallara.rxlocalmobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * First step of authorising this device: the user proves who they are with a last name, an Rx
 * number and a birth date, and the service sends a one-time code, which
 * DeviceAuthAccessCodeActivity then takes. Without an e-mail or mobile number on file (101) no code
 * can be sent, and the pharmacy's contact details are shown instead.
 */
public class DeviceAuthVerifyIdentityActivity extends BasePatientInfoActivity {

    private static final int NO_EMAIL_OR_MOBILE_REGISTERED = 101;

    @Inject
    SecurityService mSecurityService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step1);
        inflateInterface();
        RxLocalApp.from(this).inject(this);
        showHomeAsUp();
        getSupportActionBar().setSubtitle(R.string.your_rx_information);
        // Reached from login before a PIN exists, like the access code screen that follows.
        setIsSecure(false);
    }

    private void requestAccessCode() {
        if (!Validate()) {
            return;
        }

        // Midnight GMT of the birth date, as registration sends it. Validate has already parsed
        // the text with the same pattern.
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_PATTERN);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date dateOfBirth;
        try {
            dateOfBirth = formatter.parse(editDateOfBirth.getText().toString());
        } catch (ParseException e) {
            return;
        }

        RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);
        SecurityToken token = prefs.getSecurityToken();
        token.deviceId = prefs.getDeviceId();

        DeviceAuthRequest request = new DeviceAuthRequest();
        request.token = token;
        request.lastName = editLastName.getText().toString();
        request.rxNumber = editRxNumber.getText().toString();
        request.dateOfBirth = dateOfBirth;

        showLoading();
        mSecurityService.requestDeviceAuth(request, new Callback<DeviceAuthResponse>() {
            @Override
            public void success(DeviceAuthResponse deviceAuthResponse, Response response) {
                hideLoading();
                if (!deviceAuthResponse.isError) {
                    Intent i = new Intent(DeviceAuthVerifyIdentityActivity.this, DeviceAuthAccessCodeActivity.class);
                    i.putExtra(DeviceAuthAccessCodeActivity.ENTER_AUTH_CODE_DISCLAIMER, deviceAuthResponse.disclaimer);
                    startActivity(i);
                } else if (deviceAuthResponse.errorCodes.contains(NO_EMAIL_OR_MOBILE_REGISTERED)) {
                    startActivity(new Intent(DeviceAuthVerifyIdentityActivity.this, DeviceAuthUnavailableActivity.class));
                } else {
                    handleError(deviceAuthResponse);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                hideLoading();
                handleError(retrofitError);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem mi = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.next).setIcon(R.drawable.ic_next);
        MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                break;
            default:
                requestAccessCode();
                break;
        }
        return true;
    }
}

/*
 * Lets the user enter a numeric access code that grants this device access to patients, then sends
 * them onward. Tapping the button sends the code, together with the stored security token and
 * device id, to SecurityService. On a non-error response the screen lists the granted patients,
 * appends them to the authorized list kept in prefs, and reveals the OK menu item. OK then opens
 * terms of use, PIN creation or the patient list, depending on prefs. The terms-of-use result in
 * turn leads to the main menu, PIN creation or logout.
 */
package com.gallara.rxlocal.ui.ui.deviceAuth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.auth.TermsOfUseActivity;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthValidateCodeRequest;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthValidationResponse;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthValidationResponseDetail;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocal.ui.patient.PatientListActivity;
import com.gallara.rxlocal.ui.ui.PinCreateActivity;
import com.gallara.rxlocalmobile.R;

import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeviceAuthAccessCodeActivity extends BaseActivity {

    /**
     * Intent extra key for the disclaimer text; when the extra is absent or empty, the disclaimer
     * view stays invisible.
     */
    public final static String ENTER_AUTH_CODE_DISCLAIMER = "EnterAuthCodeDisclaimer";
    private TextView tvCheckEmail;
    private EditText txtCode;
    private TextView tvAccessCodePpl;
    private Button button;
    /**
     * Request code that lets onActivityResult recognise the result coming back from the
     * terms-of-use screen.
     */
    private static final int REQ_TERMS_OF_USE = 101;
    /**
     * Set in onCreateOptionsMenu and made visible only after a successful validation; the success
     * callback uses it, so the menu has to exist by then.
     */
    private MenuItem okButton;
    private TextView tvDisclaimer;

    /**
     * Null until the injection call in onCreate fills it.
     */
    @Inject SecurityService securityService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_auth_access_code);
        showHomeAsUp();
	    // Injection fills securityService, which the button handler needs.
	    RxLocalApp.from(this).inject(this);

        tvCheckEmail = (TextView) findViewById(R.id.tvCheckEmail);

        tvAccessCodePpl = (TextView) findViewById(R.id.tvAccessCodePpl);
        tvAccessCodePpl.setVisibility(View.INVISIBLE);

        tvDisclaimer = (TextView) findViewById(R.id.tvDisclaimer);
        tvDisclaimer.setVisibility(View.INVISIBLE);
        String disclaimer = getIntent().getStringExtra(ENTER_AUTH_CODE_DISCLAIMER);
        if (disclaimer != null && ! disclaimer.isEmpty()) {
            tvDisclaimer.setVisibility(View.VISIBLE);
            tvDisclaimer.setText(disclaimer);
        }


        txtCode = (EditText) findViewById(R.id.txtCode);
        // Focus is moved to the code field so typing starts there.
        txtCode.requestFocus();
        showKeyboard();

        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable code = txtCode.getText();
                // A null or empty code shows an alert instead of calling the service.
                if (code != null && code.length() > 0) {
                    Callback<DeviceAuthValidationResponse> cb = new Callback<DeviceAuthValidationResponse>() {

                        @Override
                        public void success(DeviceAuthValidationResponse o, Response response) {
                            // The isError flag in the response body, not just a successful HTTP
                            // call, decides the outcome; an error body is passed to handleError.
                            if (! o.isError) {
                                tvCheckEmail.setText(R.string.device_auth_granted_access);
                                txtCode.setVisibility(View.INVISIBLE);
                                button.setVisibility(View.INVISIBLE);

                                tvAccessCodePpl.setVisibility(View.VISIBLE);

                                RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(DeviceAuthAccessCodeActivity.this);

                                // New grants are appended to the ones already stored, so earlier
                                // authorizations are kept; nothing checks for duplicates, so a
                                // patient granted again is added a second time.
                                List<DeviceAuthValidationResponseDetail> authorizedPats = prefs.getAuthorizedPatientsForDevice();
                                String pplList = "";
                                List<DeviceAuthValidationResponseDetail> pplValidated = o.details;
                                // Builds the display text with one name per line; for example,
                                // details for two patients named A and B give "A\nB\n".
                                for (int i = 0; i < pplValidated.size(); i++) {
	                                pplList += pplValidated.get(i).name + "\n";
                                    authorizedPats.add(pplValidated.get(i));
                                }

                                // store the list of patients they have been authorized to access
                                prefs.setAuthorizedPatientListForDevice(authorizedPats);

                                tvAccessCodePpl.setText(pplList);

                                // OK becomes visible only at this point; choosing it moves on
                                // through onOptionsItemSelected.
                                okButton.setVisible(true);

                                // hide the "back" button.
                                hideHomeAsUp();

                                hideKeyboard(txtCode);
                            } else {
                                handleError(o);
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            handleError(retrofitError);
                        }
                    };

                    RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(DeviceAuthAccessCodeActivity.this);
                    SecurityToken token = prefs.getSecurityToken();
                    // The request carries the device id inside the token.
                    token.deviceId = prefs.getDeviceId();

                    DeviceAuthValidateCodeRequest request = new DeviceAuthValidateCodeRequest();
                    request.token = token;
                    // parseInt throws NumberFormatException for text that is not a valid int, such
                    // as letters or a value beyond the int range, and nothing here catches it.
                    request.code = Integer.parseInt(code.toString());

                    // The call is asynchronous: cb runs later with the result, so all UI updates
                    // happen in success or failure rather than here.
                    securityService.validateDeviceAuthCode(request, cb);
                } else {
                    showAlert("You must enter a code.");
                }
            }
        });
    }

    private void loadTermsOfUse() {
        Intent i = new Intent(this, TermsOfUseActivity.class);
        startActivityForResult(i, REQ_TERMS_OF_USE);
    }

    private void loadMainMenu() {
        Intent i = new Intent(getApplicationContext(), MainMenuActivity.class);
        // These flags clear the existing task so the main menu starts a fresh one; finish then
        // also closes this screen.
        i.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the terms-of-use request is handled; any other request code falls straight through
        // to finish.
        switch (requestCode) {
            case REQ_TERMS_OF_USE:
                // Accepted terms lead to the main menu if the user is already logged in, otherwise
                // to PIN creation; declining the terms logs the user out.
                if (resultCode == RESULT_OK) {
                    if (RxLocalPrefs.getSharedPrefs(getApplicationContext()).getIsLoggedIn())
                        loadMainMenu();
                    else
                        loadPinCreation();
                } else {
                    // log out! They can't deny
                    logOut();
                }
                break;
        }

        // finish runs after every result, even when loadMainMenu or loadPinCreation has already
        // called it, so this screen never stays open after returning from another activity.
        finish();
    }

    private void loadPinCreation() {
        Intent i = new Intent(this, PinCreateActivity.class);
        i.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    private void loadPrescriptionList() {
        Intent i = new Intent(this, PatientListActivity.class);
        i.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ok_button_menu, menu);
        okButton = menu.findItem(R.id.ok);
        // Stays hidden until a code is validated; the success callback shows it.
        okButton.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.ok:
                RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(getApplicationContext());
                // Order matters: pending terms of use come first, then a missing login sends the
                // user to create a PIN, and only otherwise does the patient list open.
                if (prefs.getRequiresAcceptanceOfTermsOfUse()) {
                    loadTermsOfUse();
                } else if (! prefs.getIsLoggedIn()) {
                    // not logged in yet, so a PIN has to be created
                    loadPinCreation();
                } else {
                    loadPrescriptionList();
                }
                break;
            default:
                // Any other item, such as Up, goes back and then lets the base class decide
                // whether the item was handled.
                goBack();
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}

/*
 * Second registration step. It collects a username and a password, checks them locally, then asks
 * registerAccountStep2 whether the username is free. The registrationArg parcel arrives from
 * Step1Activity and gets the username and password added. If the name is unique, the parcel is
 * forwarded to Step3Activity under the same key. Any failure stays on this screen with an error
 * message.
 */
package com.gallara.rxlocal.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.register.RegistrationParcel;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.security.UsernameUniqueResult;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocal.ui.EmptyTextValidator;
import com.gallara.rxlocalmobile.R;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Step2Activity extends BaseActivity {

    /**
     * Shared with Step1Activity.REGISTRATION_ARG_KEY for reading and with Step3Activity for
     * writing.
     */
    private static final String ARG_REGISTRATION = "registrationArg";

    @InjectView(R.id.editUsername)
    EditText mEditUsername;

    @InjectView(R.id.editPassword)
    EditText mEditPassword;

    @InjectView(R.id.editpasswordRepeat)
    EditText mEditpasswordRepeat;

    @Inject
    SecurityService mSecurityService;

    private RegistrationParcel registrationArg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step2);
        // The views must be bound after setContentView and before the listeners are attached
        // below.
        ButterKnife.inject(this);
        RxLocalApp.from(this).inject(this);
        showHomeAsUp();
        getSupportActionBar().setSubtitle(R.string.create_your_account);

        registrationArg = getIntent().getParcelableExtra(ARG_REGISTRATION);
        // One validator instance handles editor actions on all three fields.
        EmptyTextValidator validator = new EmptyTextValidator(getResources().getString(R.string.empty_field_error));

        mEditUsername.setOnEditorActionListener(validator);
        mEditPassword.setOnEditorActionListener(validator);
        mEditpasswordRepeat.setOnEditorActionListener(validator);
    }

    /**
     * A username counts as filled unless empty, so a space passes. The password must be non-blank
     * after trimming and must match the repeat field exactly. Example: password "abc" and repeat
     * "abc " fails with a mismatch error shown on the repeat field.
     */
    protected boolean Validate() {
        boolean isAllValid = true;

        // username
        String username = mEditUsername.getText().toString();
        boolean valid = username != null && !username.equalsIgnoreCase("");
        SetValidation(mEditUsername, valid, getString(R.string.empty_field_error));
        isAllValid &= valid;

        // password
        valid = false;
        String password =  mEditPassword.getText().toString();
        // With a blank password the repeat field is not compared, and the error appears on the
        // password field.
        if(password == null || password.trim().equalsIgnoreCase("")) {
            SetValidation(mEditPassword, valid, getString(R.string.empty_field_error));
        } else {
            String passwordRepeat = mEditpasswordRepeat.getText().toString();
            valid = password.equals(passwordRepeat);
            SetValidation(mEditpasswordRepeat, valid, getString(R.string.password_match_error));
        }
        // Both checks always run, so every failing field shows its error in a single pass.
        isAllValid &= valid;
        return isAllValid;
    }

    public void loadNext() {
        if(Validate()) {
            // The parcel is updated before the server check, so a rejected username stays in it
            // until the next attempt overwrites it.
            registrationArg.username = mEditUsername.getText().toString();
            registrationArg.password = mEditPassword.getText().toString();

            // call service
            showLoading();
                // Only the username is sent. The password stays in the local parcel.
                mSecurityService.registerAccountStep2(registrationArg.username, new Callback<UsernameUniqueResult>() {
                @Override
                public void success(final UsernameUniqueResult usernameUniqueResult, final Response response) {
                    hideLoading();
                    // There are three outcomes: a server-reported error, a taken username, or
                    // success, which moves on to Step3.
                    if(usernameUniqueResult.isError)
                        handleError(usernameUniqueResult);
                    else {
                        if(usernameUniqueResult.isUsernameUnique) {
                            loadStep3();
                        } else {
                            handleError(getString(R.string.username_not_unique_error)) ;
                        }
                    }
                }

                @Override
                public void failure(final RetrofitError error) {
                    hideLoading();
                    handleError(error);
                }
            });
        }
    }

    public void loadStep3() {
        Intent i = new Intent(Step2Activity.this, Step3Activity.class);
        // The parcel now holds the Step1 data plus the username and password.
        i.putExtra(ARG_REGISTRATION, registrationArg);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuItem mi = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.next)
                .setIcon(R.drawable.ic_next);
        MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The Next item has no id of its own, so every item except home falls to loadNext.
        switch (item.getItemId()) {
            case android.R.id.home:
                goHome(HomeType.Login);
                break;
            default:
                loadNext();
                break;
        }
        return true;
    }
}

/*
 * First registration step. It reads the last name, Rx number and date of birth into the shared
 * registrationArg parcel, then checks them with registerAccountStep1. The fields, Validate, the
 * date parts and registrationArg all come from BasePatientInfoActivity. Tapping the Next menu item
 * runs loadNext: local validation, parsing, then the service call. A successful result opens
 * Step2Activity with the parcel attached.
 */
package com.gallara.rxlocal.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.security.SecurityPerson;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.service.contract.security.RegistrationPatientInfoRequest;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocalmobile.R;

import java.util.Calendar;
import java.util.TimeZone;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Step1Activity extends BasePatientInfoActivity {

    /**
     * StateListActivity puts the chosen RegistrationLocation under this key when it opens this
     * screen or returns a pick result.
     */
    public static final String ARG_LOCATION = "location";
    /**
     * This must equal Step2Activity's ARG_REGISTRATION, "registrationArg". Otherwise Step2 reads a
     * null parcel.
     */
    public static final String REGISTRATION_ARG_KEY = "registrationArg";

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
        setIsSecure(false);
    }

    @Override
    protected void onInformationValidated(SecurityPerson person) {
        Intent intent = new Intent(Step1Activity.this, Step2Activity.class);
        intent.putExtra(REGISTRATION_ARG_KEY, registrationArg);
        startActivity(intent);
    }

    private void loadNext() {
        boolean isAllValid = Validate();

        // get Rx nubmer
        if(isAllValid) {
            registrationArg.lastName = editLastName.getText().toString();
            try {
                // A value that is not a whole number, or that exceeds int range (for example
                // "3000000000"), stops here without a service call. The last name has already been
                // written to the parcel by then.
                registrationArg.rxNumber =
                        Integer.parseInt(editRxNumber.getText().toString());
            }catch (NumberFormatException ex) {
                isAllValid = false;
            }

            if(isAllValid) {
                // get Date of Birth
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                c.clear();
                c.set(year, month, day);
                registrationArg.dateOfBirth = c.getTime();

                // call service
                RegistrationPatientInfoRequest req = registrationArg.getPatientInfoRequest();
                showLoading();
                mSecurityService.registerAccountStep1(req, new Callback<ServiceResult>() {
                    @Override
                    public void success(ServiceResult serviceResult, Response response) {
                        hideLoading();
                        // A reply can arrive successfully and still report an error. In that case
                        // the server's message is shown and the user stays on this step. The
                        // spinner is hidden on every path.
                        if(serviceResult.isError) {
                            handleError(serviceResult);
                        } else {
                            onInformationValidated(null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideLoading();
                        handleError(error);
                    }
                });
            }
        }
    }



    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The item gets Menu.NONE as its id. onOptionsItemSelected therefore treats any item other
        // than home as Next.
        final MenuItem mi = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.next)
                .setIcon(R.drawable.ic_next);
        MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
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

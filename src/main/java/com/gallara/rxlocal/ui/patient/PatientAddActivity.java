/*
 * Runs a screen that collects a patient's last name, Rx number and birth date and submits them
 * through PatientService. onCreate injects the service and the views, then routes touches on the
 * date field to a date picker. The picker's listener records selectedBirthDate and writes the
 * display text. The action-bar item calls addPatient, which validates the fields and then sends an
 * asynchronous request carrying the stored security token. Success finishes with RESULT_OK, and
 * back finishes with RESULT_CANCELED. selectedBirthDate survives recreation through the
 * instance-state bundle.
 */
package com.gallara.rxlocal.ui.patient;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.PatientService;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.service.contract.patient.PatientAddRequest;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocal.ui.BaseSecureActivity;
import com.gallara.rxlocalmobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PatientAddActivity extends BaseSecureActivity implements View.OnTouchListener {

    @InjectView(R.id.editLastName)
    EditText mEditLastName;
    @InjectView(R.id.editRxNumber)
    EditText mEditRxNumber;
    @InjectView(R.id.editDateOfBirth)
    EditText mEditDateOfBirth;

    /**
     * Links showDialog in onTouch with the case handled in onCreateDialog.
     */
    private static final int DATE_DIALOG_ID = 99;
    /**
     * Only used to check the field's text. DateFormat.parse(String) ignores trailing text, so the
     * picker's "3-7-1990 " passes.
     */
    private static final String DATE_FORMAT_PATTERN="MM-dd-yyyy";
    private static final String BIRTH_DATE_KEY = "selectedBirthDate";
    /**
     * Seed the picker: today at first, then the last picked date. month is zero-based, as in
     * Calendar.
     */
    int year, month, day;
    /**
     * This value, not the field text, is what gets sent in the request.
     */
    Date selectedBirthDate;
    @Inject
    public PatientService mPatientService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, which finds the fields in it.
        setContentView(R.layout.activity_patient_add);
        RxLocalApp.from(this).inject(this);
        ButterKnife.inject(this);

        mEditDateOfBirth.setOnTouchListener(this);

        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // The field's text comes back by itself after a rotation; the picked date is kept here.
        if (savedInstanceState != null) {
            // Stays null if no date had been picked before the save.
            selectedBirthDate = (Date) savedInstanceState.getSerializable(BIRTH_DATE_KEY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null when nothing was picked.
        outState.putSerializable(BIRTH_DATE_KEY, selectedBirthDate);
    }

    public void addPatient() {
        // validate marks every bad field even when it returns false.
        if (validate()) {
            final String lastName = mEditLastName.getText().toString();
            final String rxNumber = mEditRxNumber.getText().toString();

            // The token is read from shared preferences at the moment of submission.
            SecurityToken token = RxLocalPrefs.getSharedPrefs(this).getSecurityToken();

            PatientAddRequest req = new PatientAddRequest(token, lastName, rxNumber, selectedBirthDate);
            showLoading();
            // The callback runs later, and both branches hide the loading indicator.
            mPatientService.addPatient(req, new retrofit.Callback<ServiceResult>() {
                @Override
                public void success(ServiceResult serviceResult, Response response) {
                    hideLoading();
                    // A successful HTTP response can still carry an error flag in the body.
                    if(serviceResult.isError) {
                        handleError(serviceResult);
                    }
                    else {
                        dismissAlert();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    hideLoading();
                    handleError(retrofitError);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void dismissAlert() {
        setResult(RESULT_OK);
        finish();
    }

    protected boolean validate() {
        boolean isAllValid = true;
        boolean isNameValid,isRxNumberValid,isDateValid;
        // Only an empty string fails; a name of spaces passes.
        isNameValid=(!mEditLastName.getText().toString().equalsIgnoreCase(""));
        SetValidation(mEditLastName, isNameValid, getString(R.string.empty_field_error));
        isAllValid &= isNameValid;

        isRxNumberValid=(!mEditRxNumber.getText().toString().equalsIgnoreCase(""));
        SetValidation(mEditRxNumber, isRxNumberValid, getString(R.string.empty_field_error));
        isAllValid &= isRxNumberValid;

        isDateValid=(!mEditDateOfBirth.getText().toString().equalsIgnoreCase(""));
        if(isDateValid){
            try{
                SimpleDateFormat format= new SimpleDateFormat(DATE_FORMAT_PATTERN);
                // The parsed Date is discarded; this only proves the text fits the pattern.
                format.parse(mEditDateOfBirth.getText().toString());
            }catch(ParseException e)
            {
                isDateValid=false;
            }
        }

        // The checks are combined with &= rather than a short-circuit, so all three fields get
        // their error state set.
        isAllValid &= isDateValid;
        SetValidation(mEditDateOfBirth, isDateValid, getString(R.string.date_field_error));
        return isAllValid;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        showDialog(DATE_DIALOG_ID);
        // Returning true consumes the touch.
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // The picker opens on the stored year, month and day.
                return new DatePickerDialog(this, datePickerListener, year, month, day);
        }
        // Unknown dialog ids produce no dialog.
        return null;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            Calendar c = Calendar.getInstance();
            // Only the date fields are set, so the current time of day stays in selectedBirthDate.
            c.set(selectedYear,selectedMonth,selectedDay);
            selectedBirthDate=c.getTime();
            // Adds 1 for display; picking March 7, 1990 gives selectedMonth 2 and the text
            // "3-7-1990 ".
            mEditDateOfBirth.setText(new StringBuilder().append(month + 1)
                    .append("-").append(day).append("-").append(year)
                    .append(" "));
            // Clears any error left by an earlier failed validation.
            mEditDateOfBirth.setError(null);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The only added item has id Menu.NONE.
        MenuItem mi=menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.sign_up).setIcon(R.drawable.ic_check);
        MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goHome(BaseActivity.HomeType.MainMenu);
                break;
            // The default case catches the added check item, so tapping it submits the form.
            default:
                this.addPatient();
                break;
        }
        return true;
    }
}

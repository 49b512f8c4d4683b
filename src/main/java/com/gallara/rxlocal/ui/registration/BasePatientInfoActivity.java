/*
 * Shared base for screens that collect a patient's last name, Rx number and date of birth. It
 * resolves the pharmacy location passed in the intent into a RegistrationParcel, binds the three
 * fields, checks them, and supplies a date-picker dialog for the birth date. Subclasses must call
 * setContentView and then inflateInterface before Validate or the touch handler run, because both
 * use the fields that inflateInterface fills. The year, month and day fields are shared by
 * inflateInterface, the picker listener and onCreateDialog, so the dialog starts from today or
 * from the last date picked.
 */
package com.gallara.rxlocal.ui.registration;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Debug;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.gallara.rxlocal.location.RegistrationLocation;
import com.gallara.rxlocal.register.RegistrationParcel;
import com.gallara.rxlocal.security.SecurityPerson;
import com.gallara.rxlocal.ui.BaseSecureActivity;
import com.gallara.rxlocalmobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class BasePatientInfoActivity extends BaseSecureActivity implements View.OnTouchListener {

    protected static final String SITEID_KEY = "SiteID";
    protected static final String ARG_LOCATION = "location";
    protected static final String NEWTECHLOCATIONID_KEY = "NewTechLocationID";
    protected static final String PHARMACY_SOFTWARE_TYPE = "PharmacySoftwareType";

    protected static final String TAG = "Step1Activity";
    protected static final String DATE_FORMAT_PATTERN = "MM-dd-yyyy";

    protected RegistrationLocation location;
    protected RegistrationParcel registrationArg;

    /**
     * Month is zero-based, as in Calendar and DatePicker, so January is 0.
     */
    protected int year;
    protected int month;
    protected int day;
    protected static final int DATE_DIALOG_ID = 999;

    // Views
    protected EditText editDateOfBirth;
    protected EditText editLastName;
    protected EditText editRxNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must exist before loadLocation runs, because loadLocation writes the location's ids
        // into it.
        registrationArg = new RegistrationParcel();
        loadLocation();
    }

    /**
     * The layout must already be set, or findViewById returns null and the next line throws.
     */
    protected void inflateInterface() {
        editDateOfBirth = (EditText) findViewById(R.id.editDateOfBirth);
        editDateOfBirth.setOnTouchListener(this);
        editLastName = (EditText) findViewById(R.id.editLastName);
        editRxNumber = (EditText) findViewById(R.id.editRxNumber);

        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // When a debugger is attached, the form is prefilled so it can be submitted without
        // typing.
        if (Debug.isDebuggerConnected()) {
            editLastName.setText("doe");
            editRxNumber.setText("11111");
            editDateOfBirth.setText("1-1-2001");
        }
    }

    protected void loadLocation() {
        loadLocation(null);
    }

    /**
     * A non-null argument wins over the intent's "location" extra. With neither, location keeps
     * its current value and registrationArg is left untouched.
     */
    protected void loadLocation(RegistrationLocation pLocation) {
        final Bundle args = getIntent().getExtras();
        if (pLocation != null) location = pLocation;
        else {
            if (args != null) {
                location = args.getParcelable(ARG_LOCATION);
            }
        }

        if (location != null) {
            registrationArg.locationId = location.newTechLocationId;
            registrationArg.siteId = location.siteId;
            registrationArg.pharmacySoftwareType = location.pharmacySoftwareType;
        }
    }

    protected boolean Validate() {
        boolean isAllValid = true;

        // Any non-empty text passes this check, including text that is only spaces.
        boolean isNameValid = !editLastName.getText().toString().equalsIgnoreCase("");
        SetValidation(editLastName, isNameValid, getString(R.string.empty_field_error));
        isAllValid &= isNameValid;

        boolean isRxNumberValid = !editRxNumber.getText().toString().equalsIgnoreCase("");
        SetValidation(editRxNumber, isRxNumberValid, getString(R.string.empty_field_error));

        // Non-digits and values above Integer.MAX_VALUE, such as "3000000000", fail here. An empty
        // field fails too, so its empty-field message is replaced by the too-long one.
        try {
            Integer.parseInt(editRxNumber.getText().toString());
        } catch (NumberFormatException e) {
            isRxNumberValid = false;
            SetValidation(editRxNumber, false, getString(R.string.rxnumber_too_long));
        }
        isAllValid &= isRxNumberValid;

        boolean isDateValid = !editDateOfBirth.getText().toString().equalsIgnoreCase("");

        if (isDateValid) {
            try {
                // parse(String) only needs a leading match and is lenient by default, so
                // "1-1-2001" or text with a trailing space still passes.
                SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_PATTERN);
                formatter.parse(editDateOfBirth.getText().toString());
            } catch (ParseException e) {
                isDateValid = false;
            }
        }

        isAllValid &= isDateValid;
        SetValidation(editDateOfBirth, isDateValid, getString(R.string.date_field_error));

        return isAllValid;
    }

    public void onNextClick(View v){}

    protected void onInformationValidated(SecurityPerson person) {

    }

    /**
     * Stores the pick so a reopened dialog starts from it, and writes month + 1. For example,
     * picking 5 March 2001 gives month 2 and the text "3-5-2001 ". setError(null) then clears any
     * error shown on the field.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // set selected date into textview
            editDateOfBirth.setText(new StringBuilder().append(month + 1).append("-")
                    .append(day).append("-").append(year).append(" "));
            editDateOfBirth.setError(null);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        showDialog(DATE_DIALOG_ID);
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dateDialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dateDialog = new DatePickerDialog(this,
                        datePickerListener,
                        year, month, day);
                break;
        }
        return dateDialog;
    }
}

/*
 * Lets a user move to another pharmacy store by re-entering last name, Rx number and birth date.
 * The store is picked through a chain of list screens started with request code 1 and read back in
 * onActivityResult. The Save menu item runs the parent checks plus a store check, then sends a
 * LocationChangeRequest carrying the saved security token. On a good reply the new token and
 * location are stored and the main menu opens; errors from the reply or the network go to
 * handleError.
 */
package com.gallara.rxlocal.ui.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.location.RegistrationLocation;
import com.gallara.rxlocal.security.SecurityPerson;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.security.LocationChangeRequest;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocalmobile.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangeStoreActivity extends BasePatientInfoActivity{

    private static final int MENU_POS_STORE = 1;
    private static final int MENU_POS_SAVE = 2;

    @Inject SecurityService securityService;

    @InjectView(R.id.lblHeader) TextView lblYourRxInfo;

    /**
     * Null until a store is picked, and Validate refuses to save while it is null.
     */
    protected RegistrationLocation selectedLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent onCreate creates registrationArg and reads any "location" extra before the
        // layout exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_store);
        // Runs after setContentView, because the field lookups need the layout.
        inflateInterface();
        setIsSecure(false);
        skipNextPinPrompt();

        // Fills lblYourRxInfo; the next line fills securityService through the injection adapter.
        ButterKnife.inject(this);
        RxLocalApp.from(this).inject(this);
        getSupportActionBar().setSubtitle(R.string.no_location_selected);
    }

    public void saveAndExit() {
        if(Validate()) {
            final String lastName = editLastName.getText().toString();
            final String rxNumber = editRxNumber.getText().toString();
            Date dateOfBirth = null;
            // Validate has just parsed this same text with the same pattern, so this parse
            // succeeds.
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
            try {
                dateOfBirth = formatter.parse(editDateOfBirth.getText().toString());
            } catch (Exception e) { e.printStackTrace(); }

            showLoading();

            SecurityToken securityToken = RxLocalPrefs.getSharedPrefs(this).getSecurityToken();
            LocationChangeRequest req = new LocationChangeRequest(securityToken);
            // selectedLocation is non-null here because Validate checked it.
            req.setLocationId(selectedLocation.newTechLocationId);
            req.setLastName(lastName);
            req.setRxNumber(rxNumber);
            req.setDateOfBirth(dateOfBirth);

            // Both branches hide the loading view first. A reply whose isError flag is set is
            // treated as an error even though the call itself succeeded.
            Callback<SecurityPerson> cb = new Callback<SecurityPerson>() {
                @Override
                public void success(SecurityPerson securityPerson, Response response) {
                    hideLoading();
                    if (securityPerson.isError) {
                        handleError(securityPerson);
                    } else {
                        onInformationValidated(securityPerson);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    hideLoading();
                    handleError(retrofitError);
                }
            };

            securityService.changeLocation(req, cb);
        }
    }

    /**
     * Pick mode is signalled by the "action_pick_location" action. In that mode the city and store
     * list screens return the chosen store instead of opening registration.
     */
    protected void chooseStore() {
        final Intent pickerIntent = new Intent(this, StateListActivity.class);

        pickerIntent.putExtra("locationRequest", true);
        pickerIntent.setAction("action_pick_location");
        startActivityForResult(pickerIntent, 1);
    }

    @Override
    protected boolean Validate() {
        // The parent check runs first so every field gets its message, even when the store is
        // missing as well.
        boolean isAllValid = super.Validate();

        boolean isStoreValid = selectedLocation != null;
        SetValidation(lblYourRxInfo, isStoreValid, R.string.choose_store);
        isAllValid &= isStoreValid;

        return isAllValid;
    }

    @Override
    protected void onInformationValidated(SecurityPerson person) {
        // The server's reply replaces the stored token and location before leaving, so the main
        // menu opens on the new store.
        RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);
        prefs.setSecurityToken(person.securityToken);
        prefs.setLocation(person.location);
        goHome(BaseActivity.HomeType.MainMenu);
    }

    public void onLocationClick(View v) {
        chooseStore();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP && v.getId() == R.id.editDateOfBirth)
            showDialog(DATE_DIALOG_ID);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and results without data leave the current selection as it is.
        if (data == null || resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case 1:
                final Bundle args = data.getExtras();
                // The chosen store comes from the "location" extra of the returned intent.
                this.selectedLocation = args.getParcelable("location");
                getSupportActionBar().setSubtitle(selectedLocation.locationName);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 and 2 are matched in onOptionsItemSelected.
        MenuItem mi = menu.add(Menu.NONE, MENU_POS_STORE, Menu.NONE, R.string.choose_store)
                .setIcon(R.drawable.ic_merge);
        MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        mi = menu.add(Menu.NONE, MENU_POS_SAVE, Menu.NONE, R.string.save).setIcon(R.drawable.ic_check);
        MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_POS_STORE:
                chooseStore();
                break;
            case MENU_POS_SAVE:
                saveAndExit();
                break;
        }

        // Every item is reported as handled, including ones not matched above.
        return true;
    }
}

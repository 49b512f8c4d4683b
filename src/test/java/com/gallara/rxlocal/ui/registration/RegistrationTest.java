/*
 * Walks registration from the login menu through the state, city and store lists to step 1 (last
 * name, Rx number, birth date), step 2 (user name and password), step 3 (e-mail and phone) and PIN
 * creation, then logs in with the new account. The second test checks the refusals: an Rx number
 * of no patient, passwords that differ, and a user name already taken. The private helpers chain
 * the screens so each test starts from a ready step.
 */
package com.gallara.rxlocal.ui.registration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallara.rxlocal.AppTestCase;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.location.RegistrationLocation;
import com.gallara.rxlocal.ui.ui.LoginActivity;
import com.gallara.rxlocal.ui.ui.PinCreateActivity;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class RegistrationTest extends AppTestCase {
    @Test
    public void registersFromStateListToPinCreationAndLogsIn() throws Exception {
        // Step 1 is filled with an existing patient's last name and Rx number before moving on to
        // step 2.
        Step2Activity step2 = step2(step1(), "Brown", "600401");
        type(step2, R.id.editUsername, "abrown");
        type(step2, R.id.editPassword, "Password1");
        type(step2, R.id.editpasswordRepeat, "Password1");
        Step3Activity step3 = nextAfterMenu(step2, Step3Activity.class);
        type(step3, R.id.editEmail, "anna.brown@brown-family.com");
        type(step3, R.id.editPhone, "217-555-0144");
        PinCreateActivity pin = nextAfterMenu(step3, PinCreateActivity.class);
        // By PIN creation the logon name and the chosen store's location id are already stored;
        // 1001 is the id of the store picked in step1().
        RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(pin);
        assertEquals("abrown", prefs.getLogonName());
        assertEquals("1001", prefs.getLocation().getNewTechLocationID());
        // Logging in with the new user name and password shows the account was created.
        logIn("abrown", "Password1");
    }

    @Test
    public void step1AndStep2RefuseUnknownPatientAndTakenUsername() throws Exception {
        Step1Activity step1 = step1();
        // Rx number 600999 belongs to no patient, so step 1 shows the service's error_102 text and
        // stays open; the same activity is then reused with a valid number.
        fillStep1(step1, "Brown", "600999");
        clickNext(step1);
        assertEquals(step1.getString(R.string.error_102), alertMessage());

        Step2Activity step2 = step2(step1, "Brown", "600401");
        type(step2, R.id.editUsername, "abrown");
        type(step2, R.id.editPassword, "Password1");
        // Differing passwords are refused on the repeat field before any request; once they match,
        // the taken user name is refused by the service through an alert.
        type(step2, R.id.editpasswordRepeat, "Password2");
        clickNext(step2);
        assertEquals(step2.getString(R.string.password_match_error), ((TextView) step2.findViewById(R.id.editpasswordRepeat)).getError());
        type(step2, R.id.editUsername, "jsmith");
        type(step2, R.id.editpasswordRepeat, "Password1");
        clickNext(step2);
        assertEquals(step2.getString(R.string.username_not_unique_error), alertMessage());
    }

    /** Login menu "register", then Illinois, Springfield and Main Street Pharmacy; Wisconsin's one city and store go straight to step 1. */
    private Step1Activity step1() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // The register item of the login menu starts the state list.
        shadowOf(login).clickMenuItem(R.id.register);
        final StateListActivity states = next(login, StateListActivity.class);
        final ListView stateList = (ListView) states.findViewById(android.R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stateList.getAdapter() != null;
            }
        });
        assertEquals("Illinois", stateList.getAdapter().getItem(0).toString());
        assertEquals("Wisconsin", stateList.getAdapter().getItem(1).toString());
        stateList.performItemClick(null, 0, 0);
        CityListActivity cities = next(states, CityListActivity.class);
        // After the first state has started its city list, the second state shows the skip: with
        // one city and one store it starts step 1 directly with location 2001 in ARG_LOCATION.
        // That intent is only popped, so the first state's city list stays the path used.
        stateList.performItemClick(null, 1, 0);
        Intent skipped = shadowOf(states).getNextStartedActivity();
        assertEquals("2001", ((RegistrationLocation) skipped.getParcelableExtra(Step1Activity.ARG_LOCATION)).newTechLocationId);
        ListView cityList = (ListView) cities.findViewById(android.R.id.list);
        assertEquals("Springfield", cityList.getAdapter().getItem(0).toString());
        cityList.performItemClick(null, 0, 0);
        LocationListActivity locations = next(cities, LocationListActivity.class);
        ListView locationList = (ListView) locations.findViewById(android.R.id.list);
        // The first city's list has two stores; each row shows the store name and a
        // street-and-city line.
        assertEquals(2, locationList.getAdapter().getCount());
        View row = locationList.getAdapter().getView(0, null, locationList);
        assertEquals("Main Street Pharmacy", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertEquals("100 Main St, Springfield", ((TextView) row.findViewById(R.id.text2)).getText().toString());
        locationList.performItemClick(null, 0, 0);
        return next(locations, Step1Activity.class);
    }

    private Step2Activity step2(Step1Activity step1, String lastName, String rxNumber) throws Exception {
        fillStep1(step1, lastName, rxNumber);
        return nextAfterMenu(step1, Step2Activity.class);
    }

    /** Types the details and picks 03-05-1990 in the birth date picker. */
    private static void fillStep1(Step1Activity step1, String lastName, String rxNumber) {
        type(step1, R.id.editLastName, lastName);
        type(step1, R.id.editRxNumber, rxNumber);
        // A touch-down event is dispatched to the date field rather than calling a handler
        // directly, so the field's own touch listener is what opens the picker.
        step1.findViewById(R.id.editDateOfBirth).dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 2 is March because DatePicker months start at zero, giving 03-05-1990.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the pending main-thread messages sets the date text before the caller moves on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickNext(Activity activity) {
        // Menu item id 0 is the next action on each step screen.
        shadowOf(activity).clickMenuItem(0);
    }

    /**
     * Clicks next, then waits through awaitNext for the expected screen to start from the given
     * one, which fails if the step refuses its input.
     */
    private static <T extends Activity> T nextAfterMenu(Activity from, Class<T> expected) throws Exception {
        clickNext(from);
        return awaitNext(from, expected);
    }
}

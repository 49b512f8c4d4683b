/*
 * Covers device authorisation at login. An account on a new device is sent to identity
 * verification and then to an access-code screen, which shows a masked email address and refuses
 * an empty or wrong code. The correct code, read from the server fixture, shows and stores the
 * authorised patient, and then leads to PIN creation, the main menu and the patient list. An
 * account with no email or mobile number is sent instead to an unavailable screen. Its pharmacy
 * contact rows start a map intent or a dial intent.
 */
package com.gallara.rxlocal.ui.ui.deviceAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallara.rxlocal.AppTestCase;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.patient.Patient;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocal.ui.patient.PatientListActivity;
import com.gallara.rxlocal.ui.ui.PinCreateActivity;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;

import java.util.concurrent.Callable;

public class DeviceAuthTest extends AppTestCase {
    @Test
    public void newDeviceIsAuthorisedByCodeAndItsPatientListed() throws Exception {
        DeviceAuthVerifyIdentityActivity verify = awaitNext(submitLogin("mjones", "Password1"), DeviceAuthVerifyIdentityActivity.class);
        type(verify, R.id.editLastName, "Jones");
        type(verify, R.id.editRxNumber, "700101");
        type(verify, R.id.editDateOfBirth, "07-22-1965");
        // Menu item 0 submits the last name, Rx number and date of birth.
        shadowOf(verify).clickMenuItem(0);
        final DeviceAuthAccessCodeActivity code = awaitNext(verify, DeviceAuthAccessCodeActivity.class);
        assertTrue(((TextView) code.findViewById(R.id.tvDisclaimer)).getText().toString().startsWith("An access code was sent to m***@example.com"));

        click(code, R.id.button);
        // An empty code is refused with a literal message, and the wrong code "1" with the
        // error_103 text.
        assertEquals("You must enter a code.", alertMessage());
        type(code, R.id.txtCode, "1");
        click(code, R.id.button);
        assertEquals(code.getString(R.string.error_103), alertMessage());

        type(code, R.id.txtCode, server.getLastDeviceAuthCode());
        click(code, R.id.button);
        // Polls until the people list becomes visible, which happens once the code is accepted.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return code.findViewById(R.id.tvAccessCodePpl).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Maria Jones\n", ((TextView) code.findViewById(R.id.tvAccessCodePpl)).getText().toString());
        // The first authorised patient is stored in the shared prefs with its person ID.
        assertEquals("P200", RxLocalPrefs.getSharedPrefs(code).getAuthorizedPatientsForDevice().get(0).pioneerPersonId);

        shadowOf(code).clickMenuItem(R.id.ok);
        PinCreateActivity pin = next(code, PinCreateActivity.class);
        type(pin, R.id.editPin, "1234");
        type(pin, R.id.editPinRepeat, "1234");
        MainMenuActivity menu = next(pin, MainMenuActivity.class);
        menu.onRefillClick(null);
        final PatientListActivity patients = next(menu, PatientListActivity.class);
        // Waits only on the pending list's adapter; the authorised list is read straight after,
        // with the authorised patient first.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) patients.findViewById(R.id.patientPendingAuthlist)).getAdapter() != null;
            }
        });
        assertEquals("P200", ((Patient) ((ListView) patients.findViewById(R.id.patientList)).getAdapter().getItem(0)).patientId);
        assertEquals("P201", ((Patient) ((ListView) patients.findViewById(R.id.patientPendingAuthlist)).getAdapter().getItem(0)).patientId);
    }

    @Test
    public void withoutEmailOrMobileThePharmacyContactIsListed() throws Exception {
        final DeviceAuthUnavailableActivity unavailable = awaitNext(submitLogin("bnoe", "Password1"), DeviceAuthUnavailableActivity.class);
        final ListView list = (ListView) unavailable.findViewById(R.id.pharmacyContactDetails);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // Three contact rows are expected: row 0 is the pharmacy name and address on separate
        // lines, and row 2 is its email address.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Westside Pharmacy\n2200 Wabash Ave\nSpringfield, IL, 62704", list.getAdapter().getItem(0));
        assertEquals("care@westside.example.com", list.getAdapter().getItem(2));
        assertEquals(View.VISIBLE, unavailable.findViewById(R.id.unavailableDisclaimer).getVisibility());

        // Row 0 starts a view intent with a geo query, and row 1 starts a dial intent for the
        // phone number.
        list.performItemClick(null, 0, 0);
        Intent maps = shadowOf(unavailable).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertTrue(maps.getData().toString().startsWith("geo:0,0?q=Westside"));
        list.performItemClick(null, 1, 0);
        Intent dial = shadowOf(unavailable).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:217-555-0200", dial.getData().toString());
    }
}

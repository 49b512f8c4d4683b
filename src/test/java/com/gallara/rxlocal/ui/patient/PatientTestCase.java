package com.gallara.rxlocal.ui.patient;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gallara.rxlocal.AppTestCase;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocal.ui.refill.PrescriptionListActivity;

import java.util.concurrent.Callable;

/** Tests that start from jsmith's patient list (John Smith, then Mary Smith). */
public abstract class PatientTestCase extends AppTestCase {

    /** Logs in as jsmith and opens Refills from the main menu; waits until the list is loaded. */
    protected PatientListActivity openPatients() throws Exception {
        MainMenuActivity menu = next(logIn("jsmith", "Password1"), MainMenuActivity.class);
        menu.onRefillClick(null);
        final PatientListActivity list = next(menu, PatientListActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.listView.getAdapter() != null;
            }
        });
        return list;
    }

    /** The prescription list of the patient in the given row, with both sections laid out. */
    protected PrescriptionListActivity openPrescriptions(int row) throws Exception {
        PatientListActivity list = openPatients();
        list.listView.performItemClick(null, row, 0);
        PrescriptionListActivity prescriptions = next(list, PrescriptionListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return prescriptions;
    }
}

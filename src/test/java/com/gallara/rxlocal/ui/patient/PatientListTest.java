/*
 * Exercises the patient list screen of the logged-in test account: how patients are split between
 * the main list and the pending list according to the device's authorised patients, and the
 * add-patient screen with its validation and a rotation partway through. It also covers deleting a
 * patient from the context menu and the dialog shown when the device is not authorised. Steps that
 * call the service finish later, so the tests poll with waitFor until the list or activity reaches
 * the expected state before asserting.
 */
package com.gallara.rxlocal.ui.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthValidationResponseDetail;
import com.gallara.rxlocal.ui.ui.LoginActivity;
import com.gallara.rxlocal.ui.ui.deviceAuth.DeviceAuthVerifyIdentityActivity;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class PatientListTest extends PatientTestCase {

    /**
     * Renders one row through the adapter's getView with no recycled view, so rows that are not
     * laid out can be read too, and joins the two text views with " / ", giving the patient name,
     * then the refill count text.
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.text1)).getText() + " / " + ((TextView) row.findViewById(R.id.text2)).getText();
    }

    @Test
    public void listSplitsAuthorisedAndPendingPatients() throws Exception {
        PatientListActivity list = openPatients();
        // No patient authorised on this device: every patient shows in the main list.
        assertEquals(2, list.listView.getCount());
        assertEquals(0, list.listViewPending.getCount());
        assertEquals("John Smith / 3 refills", row(list.listView, 0));
        assertEquals("Mary Smith / 1 refill", row(list.listView, 1));

        // With one authorised patient id stored in preferences, the freshly started list keeps the
        // matching patient in the main list and moves the other to the pending list, whose header
        // becomes visible.
        DeviceAuthValidationResponseDetail john = new DeviceAuthValidationResponseDetail();
        john.pioneerPersonId = "p100";
        RxLocalPrefs.getSharedPrefs(list).setAuthorizedPatientListForDevice(Arrays.asList(john));
        // A new activity is started rather than reusing the old one, so the split is computed
        // again from the stored preferences.
        list = start(PatientListActivity.class);
        final PatientListActivity reloaded = list;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reloaded.listView.getAdapter() != null;
            }
        });
        assertEquals(1, list.listView.getCount());
        assertEquals("Mary Smith / 1 refill", row(list.listViewPending, 0));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvPatientsPending).getVisibility());
    }

    @Test
    public void addPatientValidatesThenAddsAndListReloads() throws Exception {
        PatientListActivity list = openPatients();
        // Item id 0 on the list opens the add screen; the intent it starts is reused to build the
        // add activity and later to hand its result back.
        list.onOptionsItemSelected(new RoboMenuItem(0));
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        ActivityController<PatientAddActivity> controller = Robolectric.buildActivity(PatientAddActivity.class, addIntent).setup();
        PatientAddActivity add = controller.get();

        // Nothing typed: every field is refused and no request goes out.
        add.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals(add.getString(R.string.empty_field_error), add.mEditLastName.getError().toString());
        assertEquals(add.getString(R.string.date_field_error), add.mEditDateOfBirth.getError().toString());

        type(add, R.id.editLastName, "Smith");
        type(add, R.id.editRxNumber, "600599");
        // onTouch is called directly with a null event to open the date picker, and the latest
        // shown dialog is taken as that picker.
        add.onTouch(add.mEditDateOfBirth, null);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 10 is November and the field reads
        // 11-30-2005 with a trailing space, as asserted below.
        picker.updateDate(2005, 10, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the pending main-thread messages lets the click's work set the field text before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11-30-2005 ", add.mEditDateOfBirth.getText().toString());

        // An Rx number of no patient: the service's error text, the screen stays open.
        add.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals(add.getString(R.string.error_102), alertMessage());
        assertEquals(false, add.isFinishing());

        // The device is turned: the picked birth date is still sent.
        final PatientAddActivity turned = controller.recreate().get();
        type(turned, R.id.editRxNumber, "600501");
        turned.onOptionsItemSelected(new RoboMenuItem(0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return turned.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(turned).getResultCode());

        // Handing RESULT_OK back to the list with the intent that started the add screen makes it
        // fetch patients again; the poll waits for the third row.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        final PatientListActivity reloading = list;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reloading.listView.getCount() == 3;
            }
        });
        assertEquals("Carl Smith / 1 refill", row(list.listView, 2));
    }

    @Test
    public void contextMenuDeletesPatientFromSecondRow() throws Exception {
        final PatientListActivity list = openPatients();

        // The first row (the account holder) offers only "add".
        list.listView.showContextMenuForChild(list.listView.getChildAt(0));
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // On the second row the dialog item at index 1 deletes that patient, after which the list
        // shrinks to the first row alone.
        list.listView.showContextMenuForChild(list.listView.getChildAt(1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.listView.getCount() == 1;
            }
        });
        assertEquals("John Smith / 3 refills", row(list.listView, 0));
    }

    @Test
    public void unauthorisedDeviceOffersAuthorisationOrLogOut() throws Exception {
        // This account's device is not authorised, so login leads to the identity-verification
        // screen; that screen is only awaited, not used.
        LoginActivity login = submitLogin("mjones", "Password1");
        awaitNext(login, DeviceAuthVerifyIdentityActivity.class);

        // The list is started once per dialog button: positive must lead to identity verification,
        // negative to the login screen.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            final PatientListActivity list = start(PatientListActivity.class);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
                }
            });
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(list.getString(R.string.unauthorized_device), shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Class<?> expected = button == DialogInterface.BUTTON_POSITIVE ? DeviceAuthVerifyIdentityActivity.class : LoginActivity.class;
            assertEquals(expected.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
        // After the log-out choice no security token is left in the shared preferences.
        assertNull(RxLocalPrefs.getSharedPrefs(login).getSecurityToken());
    }
}

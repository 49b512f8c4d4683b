/*
 * Drives the refill flow from the first patient's prescription list: checking rows in the action
 * mode, the pickup options screen with its delivery and pickup views, submitting with a comment,
 * and the main menu showing the pickup time. A second test turns on the mock-server setting so
 * loading pickup options fails, then turns it off and reloads through the refresh item.
 * selectAndPick is also used by the detail test in the same package.
 */
package com.gallara.rxlocal.ui.refill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.widget.ExpandableListView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocal.ui.patient.PatientTestCase;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

public class RefillTest extends PatientTestCase {

    /** Long-presses the rows at the flat positions (John: 1, 2 available, 4 recently submitted), picks the action and gives the mode. */
    static ActionMode selectAndPick(PrescriptionListActivity list, int action, int... flatPositions) throws Exception {
        ExpandableListView view = list.mListView;
        for (int position : flatPositions) {
            // The long-press is sent straight to the listener, once per position, with the id read
            // from the list so the checked ids match those rows.
            view.getOnItemLongClickListener().onItemLongClick(view, null, position, view.getItemIdAtPosition(position));
        }
        // The action mode lives in a private field, so it is read by reflection; renaming that
        // field breaks this helper.
        Field mode = PrescriptionListActivity.class.getDeclaredField("mActionMode");
        mode.setAccessible(true);
        ActionMode actionMode = (ActionMode) mode.get(list);
        // performIdentifierAction runs the menu item with that id as if it were tapped: 0 opens
        // details and 1 starts a refill in these tests.
        actionMode.getMenu().performIdentifierAction(action, 0);
        return actionMode;
    }

    private static void waitForOptions(final PickupOptionsActivity pickup) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The pickup time text is only filled once the options have loaded, so a non-empty
                // text marks the end of the load.
                return pickup.mTxtPickupTime.getText().length() > 0;
            }
        });
    }

    @Test
    public void refillOfCheckedPrescriptionsIsSubmittedAndMainMenuShowsPickupTime() throws Exception {
        PrescriptionListActivity list = openPrescriptions(0);
        assertEquals(5, list.mListView.getCount());
        // Rows 1 and 4 are checked; row 4 is the recently submitted prescription, which gives the
        // warning with a count of 1 on the next screen.
        ActionMode mode = selectAndPick(list, 1, 1, 4);
        // Closing the action mode with only one row on screen clears every check.
        list.mListView.layout(0, 0, list.mListView.getWidth(), 1);
        mode.finish();
        assertEquals(0, list.mListView.getCheckedItemIds().length);
        final PickupOptionsActivity pickup = next(list, PickupOptionsActivity.class);
        assertEquals(String.format(pickup.getString(R.string.recently_filled_warning), 1), pickup.mTxtRecentlySubmittedWarning.getText().toString());
        assertEquals(View.VISIBLE, pickup.mTxtRecentlySubmittedWarning.getVisibility());
        waitForOptions(pickup);

        pickup.mRadioDelivery.performClick();
        // Choosing delivery flips the view to child 1, showing the account's address and phone;
        // choosing pickup flips back to child 0.
        assertEquals(1, pickup.mViewFlipper.getDisplayedChild());
        assertEquals("45 Elm St \n Springfield, IL  62702", pickup.mTxtDeliveryAddress.getText().toString());
        assertEquals("2175550111", pickup.mTxtPhoneNumber.getText().toString());
        pickup.mRadioPickup.performClick();
        assertEquals(0, pickup.mViewFlipper.getDisplayedChild());

        type(pickup, R.id.comments, "Please call first");
        // Standard output is captured while submitting because the refill is checked by the line
        // it prints; the finally block restores System.out even if waiting for the main menu
        // fails.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        MainMenuActivity menu;
        try {
            pickup.onOptionsItemSelected(new RoboMenuItem(2));
            menu = awaitNext(pickup, MainMenuActivity.class);
        } finally {
            System.setOut(out);
        }
        // The captured log is the failure message, so a mismatch shows what was printed; the
        // pickup time between the two checked parts is not compared.
        assertTrue(log.toString(), log.toString().contains("refill of Rx 600103 for jsmith, pickup at "));
        assertTrue(log.toString(), log.toString().contains(", comments: Please call first"));

        // The pickup time travels as epoch milliseconds in the main menu's intent; a missing extra
        // falls back to 0, which fails the after-now check.
        Date pickupTime = new Date(menu.getIntent().getLongExtra(MainMenuActivity.INTENT_EXTRA_PICKUP_TIME, 0));
        assertTrue(pickupTime.after(new Date()));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.refill_was_submitted), shadowOf(alert).getTitle().toString());
        // The alert formats the time on a 12-hour clock with an AM/PM marker, so the expected text
        // is built with the same pattern.
        assertEquals(String.format(menu.getString(R.string.refill_ready_at),
                new SimpleDateFormat("MM/dd/yyyy h:mm a").format(pickupTime)), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void pickupOptionsLoadFailureShowsErrorAndRefreshLoadsThem() throws Exception {
        PrescriptionListActivity list = openPrescriptions(0);
        // Nothing listens where the mock-server switch points: the load fails.
        RxLocalApp.from(list).getAppConfig().setUseMockServer(true);
        list.mListView.performItemClick(null, 1, 0);
        final PickupOptionsActivity pickup = next(list, PickupOptionsActivity.class);
        // A failed load shows the generic error alert and the error label, hides the radio group,
        // and the options menu offers refresh as item 3.
        assertEquals(pickup.getString(R.string.unexpected_error), alertMessage());
        assertEquals(View.VISIBLE, pickup.mTxtLoadError.getVisibility());
        assertEquals(View.INVISIBLE, pickup.mRadioGroup.getVisibility());
        RoboMenu menu = new RoboMenu(pickup);
        pickup.onCreateOptionsMenu(menu);
        assertEquals(pickup.getString(R.string.refresh), menu.findItem(3).getTitle().toString());

        // Turning the switch off before the refresh lets item 3 reload the options; afterwards
        // item 2, the submit item used in the first test, is in the menu.
        RxLocalApp.from(list).getAppConfig().setUseMockServer(false);
        pickup.onOptionsItemSelected(new RoboMenuItem(3));
        waitForOptions(pickup);
        assertEquals(View.VISIBLE, pickup.mRadioGroup.getVisibility());
        assertEquals(View.INVISIBLE, pickup.mTxtLoadError.getVisibility());
        menu = new RoboMenu(pickup);
        pickup.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(2));
    }
}

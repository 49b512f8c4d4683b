/*
 * Selects two prescriptions of the first patient through the list's action mode, opens their
 * detail pager and checks one page per prescription titled by Rx number. It then checks the fields
 * of the first page, the downloaded pill image and the reminder intent built from both
 * prescriptions.
 */
package com.gallara.rxlocal.ui.refill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallara.rxlocal.ui.patient.PatientTestCase;
import com.gallara.rxlocal.ui.reminder.ReminderEditActivity;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.Callable;

public class PrescriptionDetailTest extends PatientTestCase {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsPageEachPrescriptionWithPillImageAndAddReminder() throws Exception {
        PrescriptionListActivity list = openPrescriptions(0);
        // Action 0 on flat rows 1 and 4 checks both rows and opens details, so the pager holds two
        // pages in row order.
        RefillTest.selectAndPick(list, 0, 1, 4);
        PrescriptionDetailActivity detail = next(list, PrescriptionDetailActivity.class);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("600101", pager.getAdapter().getPageTitle(0));
        assertEquals("600103", pager.getAdapter().getPageTitle(1));

        shadowOf(Looper.getMainLooper()).idle();
        View page = ((PrescriptionDetailFragment) detail.getSupportFragmentManager().getFragments().get(0)).getView();
        assertEquals("Lisinopril 10 mg tablet", text(page, R.id.txtDrugName));
        assertEquals("Refill available", text(page, R.id.txtStatus));
        assertEquals("John Smith", text(page, R.id.txtPatientName));
        assertEquals("30", text(page, R.id.txtDaysSupply));
        assertEquals("5", text(page, R.id.txtRefills));
        assertEquals("Side 1: 93", text(page, R.id.txtImprintSideA));
        // Dates are only checked to be made of digits and separators, so any locale date format
        // passes.
        assertTrue(text(page, R.id.txtExpires).matches("[0-9/.-]+"));
        assertTrue(text(page, R.id.txtLastFilled).matches("[0-9/.-]+"));

        // The pill image: downloaded from the server at the URL's size, rounded, set on the view.
        final ImageView image = (ImageView) page.findViewById(R.id.imgPillView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The width is 288 scaled by display density, so a density of 2.0 gives 576 pixels.
        assertEquals((int) (288 * detail.getResources().getDisplayMetrics().density), bitmap.getWidth());
        // Shifting the pixel right by 24 leaves its alpha channel; 0 at the top-left corner shows
        // the rounding cut the corner away.
        assertEquals(0, bitmap.getPixel(0, 0) >>> 24);

        detail.onOptionsItemSelected(new RoboMenuItem(0));
        // peek leaves the intent queued, so the next() call below can still find it and start the
        // reminder editor; the extra holds the reminder as JSON naming both drugs.
        Intent reminder = shadowOf(detail).peekNextStartedActivity();
        assertEquals("add", reminder.getAction());
        String json = reminder.getStringExtra(ReminderEditActivity.REMINDER_EXTRA_KEY);
        assertTrue(json, json.contains("Lisinopril 10 mg tablet") && json.contains("Atorvastatin 20 mg tablet"));
        next(detail, ReminderEditActivity.class);
    }
}

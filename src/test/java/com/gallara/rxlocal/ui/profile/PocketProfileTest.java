/*
 * Opens the pocket profile from the second patient's prescription list, checks that the pager
 * holds one page per category with data on file, then that tapping the only prescriber row starts
 * a dial intent.
 */
package com.gallara.rxlocal.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.gallara.rxlocal.ui.patient.PatientTestCase;
import com.gallara.rxlocal.ui.refill.PrescriptionListActivity;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.Callable;

public class PocketProfileTest extends PatientTestCase {

    @Test
    public void profileHasOnePagePerFilledTypeAndPrescriberTapDials() throws Exception {
        // Row 1 is the second patient of the list; item id 0 on the prescription list opens the
        // profile.
        PrescriptionListActivity list = openPrescriptions(1);
        list.onOptionsItemSelected(new RoboMenuItem(0));
        PocketProfileActivity profile = next(list, PocketProfileActivity.class);
        final ViewPager pager = (ViewPager) profile.findViewById(R.id.viewpager);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        // Mary Smith has no allergies on file: no page for them.
        StringBuilder titles = new StringBuilder();
        // Each title is followed by a semicolon, so three pages give
        // "Prescribers;Medications;Insurance;".
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.append(pager.getAdapter().getPageTitle(i)).append(';');
        }
        assertEquals("Prescribers;Medications;Insurance;", titles.toString());

        // Idling lets the pager attach its fragments; the first ProfileListFragment found is taken
        // as the prescribers page, which relies on the fragment manager listing pages in pager
        // order.
        shadowOf(Looper.getMainLooper()).idle();
        ProfileListFragment prescribers = null;
        for (Fragment page : profile.getSupportFragmentManager().getFragments()) {
            if (prescribers == null && page instanceof ProfileListFragment) {
                prescribers = (ProfileListFragment) page;
            }
        }
        assertEquals(1, prescribers.getListView().getCount());
        prescribers.getListView().performItemClick(null, 0, 0);
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:2175550142", dial.getDataString());
    }
}

/*
 * Checks the Contact screen reached from the main menu after logging in: the store address label,
 * a map that gains one overlay, and four options-menu items that start a dial intent, a wrapped
 * e-mail intent and a web intent, and open an opening-hours dialog. The Geocoder shadow named in
 * the class's Config replaces the framework lookup, so the map marker can be placed without a
 * network call.
 */
package com.gallara.rxlocal.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.Menu;
import android.widget.TextView;

import com.gallara.rxlocal.AppTestCase;
import com.gallara.rxlocalmobile.R;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

@Config(shadows = ContactTest.FindingGeocoder.class)
public class ContactTest extends AppTestCase {
    /** A geocoder that finds every address at one point. */
    @Implements(Geocoder.class)
    public static class FindingGeocoder {
        /**
         * Replaces Geocoder.getFromLocationName for every test run with this shadow; max is
         * ignored, and exactly one Address is returned with the queried text as its first line, so
         * the marker lookup always finds a point.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address found = new Address(Locale.US);
            found.setAddressLine(0, name);
            found.setLatitude(39.8);
            found.setLongitude(-89.65);
            return Collections.singletonList(found);
        }
    }

    @Test
    public void contactShowsAddressMarkerAndContactItems() throws Exception {
        MainMenuActivity menu = next(logIn("jsmith", "Password1"), MainMenuActivity.class);
        menu.onContactClick(null);
        ContactActivity contact = next(menu, ContactActivity.class);
        assertEquals("100 Main St \nSpringfield, IL", ((TextView) contact.findViewById(R.id.lblAddress)).getText().toString());
        final MapView map = (MapView) contact.findViewById(R.id.mapView);
        // The overlay is added only after geocoding finishes, which does not happen at once, so
        // the count is polled; one overlay means one marker.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return map.getOverlays().size() == 1;
            }
        });

        // RoboMenu is an in-memory menu, and calling onCreateOptionsMenu directly fills it, so
        // items can be found by ids 1 to 4 without an action bar.
        Menu options = new RoboMenu(contact);
        contact.onCreateOptionsMenu(options);
        assertEquals(4, options.size());
        contact.onOptionsItemSelected(options.findItem(1));
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:217-555-0100", call.getDataString());
        contact.onOptionsItemSelected(options.findItem(2));
        // The e-mail intent is read from EXTRA_INTENT of the started intent, so the screen starts
        // a wrapper, as Intent.createChooser builds, around the actual send intent.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"rx@mainstreet.example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        contact.onOptionsItemSelected(options.findItem(3));
        assertEquals("http://mainstreet.example.com", shadowOf(contact).getNextStartedActivity().getDataString());
        contact.onOptionsItemSelected(options.findItem(4));
        String hours = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Only the start and end of the hours text are checked, so the lines between Monday and
        // the closed section can change freely; the message itself is the failure text.
        assertTrue(hours, hours.startsWith("Open:\nMonday 09:00 - 19:00\n") && hours.endsWith("\nClosed:\nSunday\n"));
    }
}

package com.gallara.rxlocal.ui.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.gallara.rxlocal.AppTestCase;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.ui.ContactActivity;
import com.gallara.rxlocal.ui.ContactTest;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocal.ui.settings.SettingsActivity;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.util.concurrent.Callable;

/** Contact us is opened at the end: its geocoder must answer at once (unshadowed, it blocks AsyncTask for 15 s). */
@Config(shadows = ContactTest.FindingGeocoder.class)
public class ChangeStoreTest extends AppTestCase {
    /** Taps a row of a list screen once the list has loaded. */
    private static void tap(final Activity list, int position) throws Exception {
        final ListView view = (ListView) list.findViewById(android.R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.getAdapter() != null && view.getAdapter().getCount() > 0;
            }
        });
        view.performItemClick(null, position, 0);
    }

    /** Hands a finished pick screen's result back to the screen that started it (request code 1). */
    private static void back(Activity child, Activity parent) {
        shadowOf(parent).callOnActivityResult(1, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void changeStoreNeedsAStoreThenMovesTheAccount() throws Exception {
        MainMenuActivity menu = next(logIn("jsmith", "Password1"), MainMenuActivity.class);
        click(menu, R.id.btnSettings);
        SettingsActivity settings = next(menu, SettingsActivity.class);
        ((ListView) settings.findViewById(R.id.list)).performItemClick(null, 0, 0);
        final ChangeStoreActivity store = next(settings, ChangeStoreActivity.class);
        type(store, R.id.editLastName, "Smith");
        type(store, R.id.editRxNumber, "800101");
        type(store, R.id.editDateOfBirth, "05-14-1970");

        // no store chosen: the error shows and nothing is sent
        shadowOf(store).clickMenuItem(2);
        assertEquals(store.getString(R.string.choose_store), ((TextView) store.findViewById(R.id.lblHeader)).getError());
        assertNull(shadowOf(store).peekNextStartedActivity());

        // Wisconsin has one city with one store: both levels are skipped and the store comes back
        shadowOf(store).clickMenuItem(1);
        StateListActivity states = next(store, StateListActivity.class);
        tap(states, 1);
        back(states, store);
        assertEquals("Capitol Pharmacy", store.getSupportActionBar().getSubtitle());

        // Illinois > Chicago > Lakeview Pharmacy
        shadowOf(store).clickMenuItem(1);
        states = next(store, StateListActivity.class);
        tap(states, 0);
        CityListActivity cities = next(states, CityListActivity.class);
        tap(cities, 1);
        LocationListActivity locations = next(cities, LocationListActivity.class);
        tap(locations, 0);
        back(locations, cities);
        back(cities, states);
        back(states, store);
        assertEquals("Lakeview Pharmacy", store.getSupportActionBar().getSubtitle());

        shadowOf(store).clickMenuItem(2);
        menu = awaitNext(store, MainMenuActivity.class);
        assertEquals("1003", RxLocalPrefs.getSharedPrefs(store).getLocation().getNewTechLocationID());

        // Contact us now shows the new store, which has no e-mail address
        menu.onContactClick(null);
        ContactActivity contact = next(menu, ContactActivity.class);
        assertEquals("3150 N Broadway \nChicago, IL", ((TextView) contact.findViewById(R.id.lblAddress)).getText().toString());
        Menu options = new RoboMenu(contact);
        contact.onCreateOptionsMenu(options);
        assertNull(options.findItem(2));
        assertEquals(3, options.size());
    }
}

/*
 * Tests PIN creation and PIN unlock. A mismatched repeat shows an error and logs nothing in until
 * the two PINs match. On the unlock screen, one wrong PIN is allowed, and a second one logs the
 * user out and shows the login screen. lockedOut reaches the unlock screen by driving the main
 * menu's lifecycle with an ActivityController and moving the stored lock time back six seconds.
 */
package com.gallara.rxlocal.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.gallara.rxlocal.AppTestCase;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocal.ui.SecureActivityProxy;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

public class PinTest extends AppTestCase {
    @Test
    public void mismatchedPinsShowTheErrorUntilTheyMatch() {
        PinCreateActivity pin = start(PinCreateActivity.class);
        type(pin, R.id.editPin, "1234");
        // A mismatched repeat sets the pin_match_error on the repeat field, starts nothing and
        // leaves the user logged out.
        type(pin, R.id.editPinRepeat, "4321");
        assertEquals(pin.getString(R.string.pin_match_error), ((EditText) pin.findViewById(R.id.editPinRepeat)).getError().toString());
        assertNull(shadowOf(pin).getNextStartedActivity());
        assertFalse(new RxLocalPrefs(pin).getIsLoggedIn());

        type(pin, R.id.editPinRepeat, "1234");
        next(pin, MainMenuActivity.class);
        assertTrue(new RxLocalPrefs(pin).getIsLoggedIn());
    }

    @Test
    public void rightPinUnlocksAfterOneMistake() throws Exception {
        PinLoginActivity unlock = lockedOut();
        type(unlock, R.id.txtMaster, "9999");
        assertFalse(unlock.isFinishing());
        type(unlock, R.id.txtMaster, "1234");
        assertTrue(unlock.isFinishing());
        // The correct PIN after one mistake closes the unlock screen and clears the locked flag.
        assertFalse(new RxLocalPrefs(unlock).getIsLocked());
    }

    @Test
    public void secondWrongPinLogsOut() throws Exception {
        PinLoginActivity unlock = lockedOut();
        type(unlock, R.id.txtMaster, "9999");
        type(unlock, R.id.txtMaster, "9999");
        // A second wrong PIN sends the user to the login screen and clears the logged-in flag and
        // the logon name.
        next(unlock, LoginActivity.class);
        RxLocalPrefs cleared = new RxLocalPrefs(unlock);
        assertTrue(!cleared.getIsLoggedIn() && cleared.getLogonName() == null);
        // the app's shared copy forgets its cached values with the stored ones
        assertEquals(RxLocalPrefs.getSharedPrefs(unlock).getDeviceId(), new RxLocalPrefs(unlock).getDeviceId());
    }

    /**
     * Logs in, asks to skip the next prompt, leaves the main menu and is back within 5 s (which uses
     * up the skip), then records the lock as 6 s old and comes back: the PIN screen shows.
     */
    private PinLoginActivity lockedOut() throws Exception {
        PinCreateActivity pin = logIn("jsmith", "Password1");
        // Builds the main menu from the intent the PIN screen started, so setup runs its full
        // lifecycle.
        ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class,
                shadowOf(pin).getNextStartedActivity()).setup();
        SecureActivityProxy.skipNextPinPrompt();
        menu.pause().resume(); // back within 5 s: no PIN asked
        assertNull(shadowOf(menu.get()).getNextStartedActivity());
        menu.pause().stop();
        // savePreference is private and is reached by reflection. The value written is the current
        // time in milliseconds minus 6000, which is six seconds in the past.
        Method save = RxLocalPrefs.class.getDeclaredMethod("savePreference", String.class, String.class);
        save.setAccessible(true);
        save.invoke(RxLocalPrefs.getSharedPrefs(pin), "lockTimeSeconds", Long.toString(System.currentTimeMillis() - 6000));
        // Restarting and resuming after the lock has aged six seconds must start the PIN screen.
        menu.restart().resume();
        return next(menu.get(), PinLoginActivity.class);
    }
}

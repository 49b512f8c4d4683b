/*
 * Drives the settings screens. Each test logs in, opens Settings from the main menu and taps a
 * row; the tests use row 1 for contact details, 2 for the PIN, 3 for the password and 4 for log
 * out. Saving on a change screen shows a dialog that asks for the current password, and save fills
 * it in and confirms. Checks cover the screen finishing or staying, the dialogs and toasts shown,
 * and the security token and login state held in RxLocalPrefs.
 */
package com.gallara.rxlocal.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallara.rxlocal.AppTestCase;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocal.ui.ui.LoginActivity;
import com.gallara.rxlocal.ui.ui.PinLoginActivity;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class SettingsTest extends AppTestCase {
    /** Logs in, opens Settings from the main menu and taps the given row. */
    private SettingsActivity tap(int row) throws Exception {
        MainMenuActivity menu = next(logIn("jsmith", "Password1"), MainMenuActivity.class);
        click(menu, R.id.btnSettings);
        SettingsActivity settings = next(menu, SettingsActivity.class);
        ((ListView) settings.findViewById(R.id.list)).performItemClick(null, row, 0);
        return settings;
    }

    private static void answer(int button) {
        // Acts on the most recent alert dialog, then drains the main looper so the button's
        // handler has run before any assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses Save and types the current password into the dialog that SettingsHelper shows. */
    private static void save(Activity screen, int itemId, String currentPassword) {
        // The Save item's id differs by screen: 1 on the contact-details screen and 0 on the
        // password screen.
        shadowOf(screen).clickMenuItem(itemId);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(currentPassword);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private static void waitFinished(final Activity screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    @Test
    public void changeEmailWithWrongThenRightCurrentPassword() throws Exception {
        final ChangeInfoActivity info = next(tap(1), ChangeInfoActivity.class);
        type(info, R.id.editEmail, "john.new@example.com");
        save(info, 1, "Wrong1");
        // Polls because the alert appears only after the save reply. A wrong current password
        // yields an alert starting with the error_202 text, and the screen stays open.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                return alert != null && shadowOf(alert).getMessage().toString().startsWith(info.getString(R.string.error_202));
            }
        });
        assertFalse(info.isFinishing());

        // The token is captured before the correct save. assertNotSame compares references, so it
        // passes only if a different token object is stored afterwards.
        SecurityToken before = RxLocalPrefs.getSharedPrefs(info).getSecurityToken();
        save(info, 1, "Password1");
        waitFinished(info);
        assertNotSame(before, RxLocalPrefs.getSharedPrefs(info).getSecurityToken());
    }

    @Test
    public void changePasswordNeedsMatchingRepeat() throws Exception {
        ChangePasswordActivity password = next(tap(3), ChangePasswordActivity.class);
        type(password, R.id.editNewPassword, "NewPass1");
        type(password, R.id.editNewPasswordRepeat, "NewPass2");
        // The two new passwords differ, so the save is refused with the validation_warning toast
        // and the screen stays. Making the repeat match lets the same save go through.
        save(password, 0, "Password1");
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(password.getString(R.string.validation_warning), toast.getText().toString());
        assertFalse(password.isFinishing());

        type(password, R.id.editNewPasswordRepeat, "NewPass1");
        save(password, 0, "Password1");
        waitFinished(password);
    }

    @Test
    public void changePinAsksBeforeLeavingAndUnlocksPinLogin() throws Exception {
        ChangePinActivity pin = next(tap(2), ChangePinActivity.class);
        // Back asks to confirm cancelling the PIN change; the negative answer keeps the screen
        // open.
        pin.onBackPressed();
        assertEquals(pin.getString(R.string.cancel_change_pin), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(pin.isFinishing());

        // No Save is pressed: typing a matching repeat is expected to finish the screen. After
        // that, only the new PIN "5678" unlocks the PIN login screen.
        type(pin, R.id.editPin, "5678");
        type(pin, R.id.editPinRepeat, "5678");
        assertTrue(pin.isFinishing());
        PinLoginActivity unlock = start(PinLoginActivity.class);
        type(unlock, R.id.txtMaster, "5678");
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void logOutClearsTheSessionAndShowsLogin() throws Exception {
        SettingsActivity settings = tap(4);
        // Row 4 opens a confirmation, and the positive answer logs out. The test expects the login
        // screen to start, the logged-in flag to be cleared and the token to be null.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        RxLocalPrefs prefs = new RxLocalPrefs(settings);
        assertFalse(prefs.getIsLoggedIn());
        assertNull(prefs.getSecurityToken());
    }
}

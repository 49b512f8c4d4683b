/*
 * Covers the login screen. Valid credentials lead to PIN creation and the main menu; once logged
 * in, the launcher goes straight to the menu. An empty field is flagged without sending anything,
 * and rejected credentials show the service's error. The forgot flow asks whether to recover a
 * username or a password, and the server fixture reports the value it last received.
 */
package com.gallara.rxlocal.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;

import com.gallara.rxlocal.AppTestCase;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTestCase {
    @Test
    public void goodCredentialsLeadToPinCreationAndMainMenu() throws Exception {
        PinCreateActivity pin = logIn("jsmith", "Password1");
        next(pin, MainMenuActivity.class);

        RxLocalPrefs stored = new RxLocalPrefs(pin);
        assertEquals("jsmith", stored.getLogonName());
        // The stored location ID is the one returned for this account's login. isPinValid("1234")
        // assumes logIn sets that PIN.
        assertEquals("1001", stored.getLocation().getNewTechLocationID());
        assertTrue(stored.getSecurityToken() != null && stored.getIsLoggedIn() && stored.isPinValid("1234"));
        // RxLocalPrefs returns the logon name, but the raw default-preferences entry under
        // LogonName is not that plain text.
        assertNotEquals("jsmith", PreferenceManager.getDefaultSharedPreferences(pin).getString("LogonName", null));

        // Logged in: the launcher goes straight to the main menu.
        LoginActivity again = start(LoginActivity.class);
        next(again, MainMenuActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void emptyFieldSendsNothing() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.editUsername, "jsmith");
        // The password field is left empty. The click only sets an error on that field: no
        // "loading" fragment is added and no screen is started.
        click(login, R.id.login);
        assertEquals(login.getString(R.string.empty_field_error), ((EditText) login.findViewById(R.id.editPassword)).getError().toString());
        assertNull(login.getSupportFragmentManager().findFragmentByTag("loading"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongCredentialsShowTheServiceError() throws Exception {
        submitLogin("jsmith", "wrong");
        assertEquals(string(R.string.error_201), alertMessage());
    }

    @Test
    public void forgotUsernameThenPassword() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ForgotActivity forgot = forgot(login, 0, "john.smith@example.com");
        // Choice 0, recovering a username, makes the text field an email-address input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, forgot.text.getInputType());
        assertEquals(string(R.string.forgot_username_confirmation), alertMessage());
        // For an email address, the fixture records the logon name it matched.
        assertEquals("jsmith", server.getLastForgotValue());
        // Confirming the dialog returns to the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(forgot, LoginActivity.class);

        forgot(login, 1, "jsmith");
        alertMessage();
        // For a password reset, the fixture's last value starts with "Tmp". The alert result just
        // above is not checked.
        assertTrue(server.getLastForgotValue().startsWith("Tmp"));
    }

    @Test
    public void forgotUnknownValueShowsTheError() throws Exception {
        forgot(start(LoginActivity.class), 1, "nobody");
        assertEquals(string(R.string.error_107), alertMessage());
    }

    /** Picks the forgot choice (0 username, 1 password) and sends the value from ForgotActivity. */
    private ForgotActivity forgot(LoginActivity login, int choice, String value) throws Exception {
        click(login, R.id.forgot);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        ForgotActivity forgot = next(login, ForgotActivity.class);
        type(forgot, R.id.text, value);
        // Options item 0 sends the typed value.
        forgot.onOptionsItemSelected(new RoboMenuItem(0));
        return forgot;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}

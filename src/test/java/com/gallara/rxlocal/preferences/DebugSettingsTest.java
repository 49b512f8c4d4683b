/*
 * Turns on the useMockServer debug setting from the login menu, then shows the app talking to port
 * 8081. The stub on 8080 is stopped and one started on 8081, and a full login still reaches the
 * PIN screen.
 */
package com.gallara.rxlocal.preferences;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;

import com.gallara.rxlocal.AppTestCase;
import com.gallara.rxlocal.ui.ui.LoginActivity;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;

import stubserver.PharmacyServer;

public class DebugSettingsTest extends AppTestCase {
    @Test
    public void mockServerSwitchSendsCallsToTheMockServer() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        shadowOf(login).clickMenuItem(R.id.debug_settings);
        RxLocalPreferenceActivity settings = next(login, RxLocalPreferenceActivity.class);
        PreferenceScreen screen = settings.getPreferenceScreen();
        // Position 0 is the first row; the assertion below checks that this click ticked
        // useMockServer.
        screen.onItemClick(null, null, 0, 0);
        assertTrue(((CheckBoxPreference) settings.findPreference("useMockServer")).isChecked());

        // Only the mock server answers now: logging in works through it.
        server.stop();
        server = PharmacyServer.start(8081);
        logIn("jsmith", "Password1");
    }
}

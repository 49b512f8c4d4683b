package com.gallara.rxlocal.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gallara.rxlocal.AppTestCase;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;

public class LoginTest extends AppTestCase {
    @Test
    public void goodCredentialsLeadToPinCreationAndMainMenu() throws Exception {
        PinCreateActivity pin = logIn("jsmith", "Password1");
        Intent menu = shadowOf(pin).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());

        RxLocalPrefs stored = new RxLocalPrefs(pin);
        assertEquals("jsmith", stored.getLogonName());
        assertTrue(stored.getIsLoggedIn());
        assertTrue(stored.isPinValid("1234"));
    }
}

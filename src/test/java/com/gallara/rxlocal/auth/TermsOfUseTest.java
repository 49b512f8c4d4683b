/*
 * Drives the terms step that follows login for tterry against the stub server. Accepting leads to
 * PIN creation and stores the logon name, and a second login goes straight to the PIN screen.
 * Declining reopens login with no name or token stored. Recreating the terms screen leaves one
 * view in its content. answerTerms hands the terms result back to login by hand.
 */
package com.gallara.rxlocal.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gallara.rxlocal.AppTestCase;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.ui.ui.LoginActivity;
import com.gallara.rxlocal.ui.ui.PinCreateActivity;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

public class TermsOfUseTest extends AppTestCase {
    @Test
    public void acceptedTermsLeadToPinCreationAndAreNotAskedAgain() throws Exception {
        LoginActivity login = submitLogin("tterry", "Password1");
        PinCreateActivity pin = next(answerTerms(login, R.id.accept, Activity.RESULT_OK), PinCreateActivity.class);
        assertEquals("tterry", RxLocalPrefs.getSharedPrefs(pin).getLogonName());
        // awaitNext throws unless PinCreateActivity is what starts, so this fails if the terms are
        // shown again.
        logIn("tterry", "Password1");
    }

    @Test
    public void declinedTermsLogOut() throws Exception {
        // submitLogin runs first; the cancel button should make login start LoginActivity and
        // clear the stored name and token.
        LoginActivity login = answerTerms(submitLogin("tterry", "Password1"), R.id.cancel, Activity.RESULT_CANCELED);
        assertEquals(LoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertNull(RxLocalPrefs.getSharedPrefs(login).getLogonName());
        assertNull(RxLocalPrefs.getSharedPrefs(login).getSecurityToken());
    }

    @Test
    public void turningTheDeviceKeepsOneTermsPage() throws Exception {
        final LoginActivity login = submitLogin("tterry", "Password1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        // Built directly instead of through awaitNext so that the controller stays at hand for
        // recreate.
        final ActivityController<TermsOfUseActivity> terms = Robolectric.buildActivity(TermsOfUseActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return terms.get().findViewById(R.id.webView) != null;
            }
        });
        // recreate replaces the activity, so content is looked up on the new instance.
        ViewGroup content = (ViewGroup) terms.recreate().get().findViewById(R.id.content);
        shadowOf(Looper.getMainLooper()).idle();
        // A second child would mean the page was added again after the turn.
        assertEquals(1, content.getChildCount());
    }

    /** Opens the terms screen that login started, checks the page shown, taps the button and hands its result back to login. */
    private static LoginActivity answerTerms(LoginActivity login, int button, int expectedResult) throws Exception {
        final TermsOfUseActivity terms = awaitNext(login, TermsOfUseActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return terms.findViewById(R.id.webView) != null;
            }
        });
        // The page comes from the stub server on port 8080, the same one the test base starts.
        assertEquals("http://localhost:8080/TermsOfUse.html", shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        click(terms, button);
        // The result code is read only once the screen is finishing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return terms.isFinishing();
            }
        });
        assertEquals(expectedResult, shadowOf(terms).getResultCode());
        // Robolectric doesn't route results between separately started activities, so login
        // receives the terms result here.
        shadowOf(login).receiveResult(terms.getIntent(), shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
        return login;
    }
}

package com.gallara.rxlocal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.gallara.rxlocal.reminder.ReminderManager;
import com.gallara.rxlocal.ui.SecureActivityProxy;
import com.gallara.rxlocal.ui.ui.LoginActivity;
import com.gallara.rxlocal.ui.ui.PinCreateActivity;
import com.gallara.rxlocalmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.PharmacyServer;

/**
 * Base of the app's tests: a fresh stubs/ pharmacy server on the port that server_base_url names,
 * the app's static singletons cleared, and helpers that drive the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected PharmacyServer server;

    @Before
    public void startServer() throws Exception {
        server = PharmacyServer.start(8080);
        clearStatic(RxLocalPrefs.class, "sharedRxLocalPrefs", null);
        clearStatic(ReminderManager.class, "instance", null);
        clearStatic(SecureActivityProxy.class, "skipNextPinPrompt", false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void clearStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds: the Retrofit calls answer on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null
                ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        T activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next activity that the given one started, launched for real. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        return start(expected, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts another (after a server reply), then launches that one. */
    protected static <T extends Activity> T awaitNext(final Activity from, Class<T> expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return next(from, expected);
    }

    /** Waits for the alert (not the loading indicator) that a screen shows, closes it and gives its message. */
    protected static String alertMessage() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && !(d instanceof ProgressDialog);
            }
        });
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.dismiss();
        return shadowOf(alert).getMessage().toString().trim();
    }

    /** Types the credentials on a new login screen and taps Log in. */
    protected static LoginActivity submitLogin(String username, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.editUsername, username);
        type(login, R.id.editPassword, password);
        click(login, R.id.login);
        return login;
    }

    /** Logs in and types the PIN 1234 twice on the PIN screen, which then opens the main menu. */
    protected PinCreateActivity logIn(String username, String password) throws Exception {
        PinCreateActivity pin = awaitNext(submitLogin(username, password), PinCreateActivity.class);
        type(pin, R.id.editPin, "1234");
        type(pin, R.id.editPinRepeat, "1234");
        return pin;
    }
}

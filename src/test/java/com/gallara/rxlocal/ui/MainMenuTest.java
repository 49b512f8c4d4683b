/*
 * Checks that clicking each of the first four children of the main menu's root layout, in order,
 * starts the matching screen.
 */
package com.gallara.rxlocal.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.gallara.rxlocal.AppTestCase;
import com.gallara.rxlocal.ui.patient.PatientListActivity;
import com.gallara.rxlocal.ui.reminder.ReminderListActivity;
import com.gallara.rxlocal.ui.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainMenuTest extends AppTestCase {
    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        MainMenuActivity menu = next(logIn("jsmith", "Password1"), MainMenuActivity.class);
        // checkActivities(true) makes starting an activity that is not declared in the manifest
        // fail, so each target must be registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        // The array order must match the button order in the layout, because child i is clicked
        // and compared with screens[i].
        Class<?>[] screens = {PatientListActivity.class, ReminderListActivity.class, ContactActivity.class, SettingsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            buttons.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

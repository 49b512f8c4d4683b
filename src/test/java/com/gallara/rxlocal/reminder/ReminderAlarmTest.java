/*
 * Checks three things: a monthly alarm's first time, its firing and what follows, and a deleted
 * reminder's receiver call. It then checks rescheduling after boot and weekly validation. The
 * tests read alarms through Robolectric's AlarmManager shadow. Each firing or boot clears the
 * scheduled list first, so that only the alarms set in response are counted.
 */
package com.gallara.rxlocal.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallara.rxlocal.AppTestCase;
import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.ui.reminder.IncomingReminderActivity;
import com.gallara.rxlocalmobile.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 13: an alarm fires into a notification and the incoming screen; a reboot reschedules. */
public class ReminderAlarmTest extends AppTestCase {
    /**
     * The same application instance that RxLocalApp.from gives the reminder manager and the
     * settings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void monthlyAlarmNotifiesOpensIncomingScreenAndIsSetForNextMonth() throws Exception {
        logIn("jsmith", "Password1");
        ReminderManager rm = RxLocalApp.from(app).getReminderManager();
        // a time still ahead on the chosen day is set for that day
        Calendar soon = Calendar.getInstance();
        // Seconds and milliseconds are zeroed so that the trigger time can be compared exactly;
        // for example, 14:32:47.123 becomes 14:33:00.000.
        soon.add(Calendar.MINUTE, 1);
        soon.set(Calendar.SECOND, 0);
        soon.set(Calendar.MILLISECOND, 0);
        Reminder later = new Reminder();
        later.setTimes(new ArrayList<Date>(Arrays.asList(soon.getTime())));
        later.setRepeatType(RepeatType.MONTHLY);
        later.setDayOfMonth(soon.get(Calendar.DAY_OF_MONTH));
        rm.Add(later);
        assertEquals(soon.getTimeInMillis(), alarms().get(0).triggerAtTime);
        // Removed so that index 0 of the alarm list below belongs to r.
        rm.Delete(later);

        // midnight has passed: the alarm is set for next month, as the receiver sets it again
        Reminder r = reminder(RepeatType.MONTHLY, 0);
        r.setDayOfMonth(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Two patients with one medication each; they become the two pages checked below.
        r.setMedications(new ArrayList<PatientReminderMedCollection>(Arrays.asList(
                meds("John Smith", "9001", "Lisinopril 10 mg tablet", "Take one daily", "00093-7339-01"),
                meds("Mary Smith", "9101", "Levothyroxine 50 mcg tablet", "Take one every morning", "00074-4552-90"))));
        rm.Add(r);
        // Written to default SharedPreferences under "reminders", which is read back below.
        rm.saveReminders();

        // The alarm goes off: AlarmManager drops it and delivers its broadcast.
        ScheduledAlarm fired = alarms().get(0);
        // Cancelled first so that, once the receiver runs, the only alarm scheduled is the one it
        // set.
        alarmManager().cancel(fired.operation);
        fired.operation.send();
        // The broadcast is delivered on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Expected time: the same day next month at midnight. For example, the 15th of March gives
        // the 15th of April at 00:00:00. Milliseconds aren't zeroed, so the comparison is made in
        // whole seconds.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        assertEquals(next.getTimeInMillis() / 1000, alarms().get(0).triggerAtTime / 1000);
        // the moved times are saved, so a restarted app has them
        String saved = PreferenceManager.getDefaultSharedPreferences(app).getString("reminders", null);
        // The saved value is a JSON array of reminder JSON strings. Its first time must equal r's
        // first time in memory.
        Date stored = Reminder.fromJsonString(new JSONArray(saved).getString(0)).getTimes().get(0);
        assertEquals(r.getTimes().get(0).getTime() / 1000, stored.getTime() / 1000);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1; its saved intent is what a tap would start.
        Intent tap = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
        IncomingReminderActivity incoming = start(IncomingReminderActivity.class, tap);
        ViewPager pager = (ViewPager) incoming.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The second page's title is expected to be the upper-case first name of the second
        // patient.
        assertEquals("MARY", pager.getAdapter().getPageTitle(1));
        // The first fragment holds John Smith's list; row 0 is built straight from its adapter.
        ListView rows = ((ListFragment) incoming.getSupportFragmentManager().getFragments().get(0)).getListView();
        final View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Lisinopril 10 mg tablet", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.text2)).getText().toString().endsWith("\nTake one daily"));
        // The pill image arrives after a delay, and waitFor keeps running the main looper until it
        // is set.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) row.findViewById(R.id.imgPillView)).getDrawable() != null;
            }
        });

        rm.Delete(r);
        // The id of the reminder just deleted is sent straight to the receiver, which should toast
        // instead of showing anything.
        new ReminderReceiver().onReceive(app, new Intent().putExtra(Reminder.REMINDER_ID_INTENT_EXTRA, r.getId().toString()));
        assertEquals("That reminder no longer exists.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bootReschedulesEverySavedReminder() throws Exception {
        // No login here: the reminders are added and saved straight through the manager.
        ReminderManager rm = RxLocalApp.from(app).getReminderManager();
        Reminder weekly = reminder(RepeatType.WEEKLY, 7);
        weekly.setDays(new int[] {0, 6});
        rm.Add(weekly);
        // a daily time stored two days ago
        Reminder daily = reminder(RepeatType.DAILY, 21);
        // Date normalises the day; for example, the 1st of March minus two gives the 27th of
        // February in a non-leap year.
        daily.getTimes().get(0).setDate(daily.getTimes().get(0).getDate() - 2);
        rm.Add(daily);
        rm.saveReminders();
        // All alarms are cleared so that only those set after boot are counted.
        for (ScheduledAlarm alarm : alarms()) {
            alarmManager().cancel(alarm.operation);
        }

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ReminderRescheduleService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ReminderRescheduleService.class, service).create().get().onHandleIntent(service);
        // Weekly with two days plus daily with one time gives three alarms.
        assertEquals(3, alarms().size());
        for (ScheduledAlarm alarm : alarms()) {
            // Every alarm is in the future, the daily one stored two days ago included.
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        }
    }

    @Test
    public void validateRefusesWeeklyWithNoDay() {
        Reminder r = reminder(RepeatType.WEEKLY, 9);
        // Weekly with no days fails validation; one day is enough to pass.
        assertFalse(r.validate());
        r.setDays(new int[] {3});
        assertTrue(r.validate());
    }

    // ----- helpers -----

    private static Reminder reminder(RepeatType type, int hour) {
        // Today at the given hour and minute 0, with seconds from the current time.
        Reminder r = new Reminder();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        r.setTimes(new ArrayList<Date>(Arrays.asList(c.getTime())));
        r.setRepeatType(type);
        return r;
    }

    private static PatientReminderMedCollection meds(String patient, String rxId, String drug, String directions, String ndc) {
        // Builds one patient with one medication.
        return PatientReminderMedCollection.fromJson(String.format(
                "{PatientName:'%s',Medications:[{RxID:'%s',DrugName:'%s',Directions:'%s',NDC:'%s'}]}", patient, rxId, drug, directions, ndc));
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private List<ScheduledAlarm> alarms() {
        // Alarms still scheduled; the shadow drops any that cancel removes.
        return shadowOf(alarmManager()).getScheduledAlarms();
    }
}

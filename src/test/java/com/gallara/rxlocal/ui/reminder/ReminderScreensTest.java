/*
 * Exercises the reminder screens under Robolectric: each test logs in, opens the reminder list
 * from the main menu, and then adds, edits or deletes a reminder through the edit screen and its
 * medication, repeat and time screens. A child screen is opened with tap followed by next. Back
 * returns the child's result to its parent by pressing Back and passing on the child's result,
 * much as the system would for a started-for-result screen. Results are checked in three places:
 * alarms held by the shadow AlarmManager, the text of the list's first row, and the stored
 * preferences. The looper is drained after each step so that queued work has run before anything
 * is read.
 */
package com.gallara.rxlocal.ui.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallara.rxlocal.AppTestCase;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 12 from the main menu: the reminder list, the edit screen and its three child screens. */
public class ReminderScreensTest extends AppTestCase {

    @Test
    public void addWeeklyReminderWithMedicationsAndTwoTimes() throws Exception {
        ReminderListActivity list = openList();
        ReminderEditActivity edit = addNew(list);

        // On the edit screen, row 0 opens the medication picker, row 1 opens the repeat screen and
        // row 2 opens the time list, as the next calls that follow each tap show.
        tap(edit, 0);
        final ReminderMedicationListActivity meds = next(edit, ReminderMedicationListActivity.class);
        // Polls until the adapter is set, because the child rows read on the following lines come
        // from that adapter.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return meds.mAdapter != null;
            }
        });
        ExpandableListView groups = meds.mListView;
        // Clicks children 0 and 1 of group 0 to select two medications; the name row checked at
        // the end lists both of them.
        for (int i = 0; i < 2; i++) {
            meds.onChildClick(groups, groups.getExpandableListAdapter().getChildView(0, i, false, null, groups), 0, i, 0);
        }
        back(edit, meds);

        tap(edit, 1);
        ReminderRepeatEditActivity repeat = next(edit, ReminderRepeatEditActivity.class);
        click(repeat, R.id.rdoWeekly);
        click(repeat, R.id.monday);
        click(repeat, R.id.wednesday);
        back(edit, repeat);

        tap(edit, 2);
        TimeListActivity times = next(edit, TimeListActivity.class);
        // Tapping time row 0 opens the time picker, which pickTime sets to 8:00. Menu item 0 then
        // adds a second time through a new picker, set to 20:30.
        tap(times, 0);
        pickTime(times, 8, 0);
        times.onOptionsItemSelected(new RoboMenuItem(0));
        pickTime(times, 20, 30);
        back(edit, times);

        edit.onOptionsItemSelected(new RoboMenuItem(ReminderEditActivity.MENU_POS_SAVE));
        List<ScheduledAlarm> alarms = alarms(edit);
        // Two weekdays times two times of day gives four alarms, each repeating every seven days.
        assertEquals(4, alarms.size());
        Calendar c = Calendar.getInstance();
        for (ScheduledAlarm alarm : alarms) {
            c.setTimeInMillis(alarm.triggerAtTime);
            assertTrue(Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY).contains(c.get(Calendar.DAY_OF_WEEK)));
            assertTrue(Arrays.asList(8, 20).contains(c.get(Calendar.HOUR_OF_DAY)));
            // The first trigger must lie in the future and no more than one week ahead, so every
            // alarm is the next occurrence of its day and time.
            long ahead = alarm.triggerAtTime - System.currentTimeMillis();
            assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY * 7);
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);
        }

        back(list, edit);
        // The name row joins the selected medications with ", " after the patient prefix. The
        // times row uses 12-hour text in the order the times were added.
        assertEquals("John: Lisinopril 10 mg tablet, Metformin 500 mg tablet", rowText(list, R.id.txtName).toString());
        assertEquals("8:00 AM, 8:30 PM", rowText(list, R.id.txtTimes).toString());
        Spanned days = (Spanned) rowText(list, R.id.txtDays);
        // Only the chosen days carry a StyleSpan, so two spans are expected: one for each of the
        // two days picked.
        StyleSpan[] bold = days.getSpans(0, days.length(), StyleSpan.class);
        assertEquals(2, days.getSpanStart(bold[0])); // M
        assertEquals(6, days.getSpanStart(bold[1])); // W
    }

    @Test
    public void editThenDeleteFromTheList() throws Exception {
        ReminderListActivity list = openList();
        ReminderEditActivity add = addNew(list);
        // Saves a new reminder with its defaults, so the list has exactly one row to reopen.
        add.onOptionsItemSelected(new RoboMenuItem(ReminderEditActivity.MENU_POS_SAVE));
        back(list, add);

        tap(list, 0);
        ReminderEditActivity edit = next(list, ReminderEditActivity.class);
        tap(edit, 1);
        ReminderRepeatEditActivity repeat = next(edit, ReminderRepeatEditActivity.class);
        click(repeat, R.id.rdoDaily);
        back(edit, repeat);
        // Save is not pressed on this edit. The assertions expect the daily repeat to be
        // rescheduled and shown after Back alone.
        back(list, edit);
        assertEquals(1, alarms(list).size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms(list).get(0).interval);
        assertEquals("Daily", rowText(list, R.id.txtDays).toString());

        // Context item 2 on the first row deletes the reminder. This empties the shadow alarms and
        // the adapter, and leaves the stored "reminders" entry as the text [].
        list.onContextItemSelected(contextItem(2));
        assertEquals(0, alarms(list).size());
        assertEquals(0, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount());
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(list).getString("reminders", null));
    }

    @Test
    public void weeklyWithNoDayAndReminderWithNoTimeAreRefused() throws Exception {
        ReminderEditActivity edit = addNew(openList());
        tap(edit, 1);
        ReminderRepeatEditActivity repeat = next(edit, ReminderRepeatEditActivity.class);
        click(repeat, R.id.rdoWeekly);
        // With Weekly chosen and no day ticked, Back is refused: the screen does not finish and
        // shows the no_days_selected toast instead.
        repeat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(repeat.isFinishing());
        assertTrue(ShadowToast.showedCustomToast(repeat.getString(R.string.no_days_selected), R.id.text));

        tap(edit, 2);
        TimeListActivity times = next(edit, TimeListActivity.class);
        // Context item 1 on the first time row removes it. The save that follows is then refused
        // with the no_times_specified toast, and no alarm is scheduled.
        times.onContextItemSelected(contextItem(1));
        back(edit, times);
        edit.onOptionsItemSelected(new RoboMenuItem(ReminderEditActivity.MENU_POS_SAVE));
        assertTrue(ShadowToast.showedCustomToast(edit.getString(R.string.no_times_specified), R.id.text));
        assertEquals(0, alarms(edit).size());
    }

    // ----- helpers -----

    private ReminderListActivity openList() throws Exception {
        // logIn returns the PIN creation screen, and the main menu is the next screen it starts.
        MainMenuActivity menu = next(logIn("jsmith", "Password1"), MainMenuActivity.class);
        menu.onRemindersClick(null);
        return next(menu, ReminderListActivity.class);
    }

    private static ReminderEditActivity addNew(ReminderListActivity list) {
        // Options item 1 on the reminder list adds a new reminder and opens a blank edit screen.
        list.onOptionsItemSelected(new RoboMenuItem(1));
        return next(list, ReminderEditActivity.class);
    }

    private static void tap(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Builds the row's view from the adapter, since performItemClick needs a view, and passes
        // id 0. The idle call lets the started screen or result handler run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
    }

    /** A context menu item on the first row. */
    private static MenuItem contextItem(int id) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // Position 0 points the context action at the first row. The target view is null
                // and the id is 0.
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        };
    }

    /** Presses Back on a child screen and hands its result to the screen that started it. */
    private static void back(Activity parent, Activity child) {
        child.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Uses the child's own intent as the request intent so the shadow can match it to the
        // parent's pending request, then delivers the child's result code and result intent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    private static void pickTime(TimeListActivity activity, int hour, int minute) {
        // Idles first so that the dialog fragment shown by the previous tap or menu item is
        // attached before it is looked up by tag.
        idle();
        TimeDialogFragment f = (TimeDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("time picker dialog fragment");
        TimePickerDialog dialog = (TimePickerDialog) f.getDialog();
        dialog.updateTime(hour, minute);
        // Pressing the positive button directly sends the chosen time to the dialog's listener.
        // The fragment is then dismissed so it leaves the fragment manager before the next picker
        // is looked up under the same tag.
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        f.dismiss();
        idle();
    }

    private static CharSequence rowText(Activity activity, int id) {
        ListView rows = (ListView) activity.findViewById(android.R.id.list);
        // Inflates a fresh view for row 0 instead of reading the views on screen, so the text
        // reflects the adapter's current data.
        return ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(id)).getText();
    }

    private static List<ScheduledAlarm> alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static void idle() {
        // Runs every task queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

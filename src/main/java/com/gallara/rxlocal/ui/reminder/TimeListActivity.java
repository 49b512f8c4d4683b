/*
 * Shows and edits a list of reminder times of day and returns that list to the caller when back is
 * pressed. The list starts from the Date list passed in the intent, or starts empty, in which case
 * the add-time dialog opens at once. Tapping a row reopens the time dialog to replace that time,
 * the context menu deletes one, and the options menu adds one. Each change edits mTimes, which
 * also backs the adapter, and then notifies the adapter so the rows redraw.
 */
package com.gallara.rxlocal.ui.reminder;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocal.ui.BaseSecureFragmentActivity;
import com.gallara.rxlocalmobile.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimeListActivity extends BaseSecureFragmentActivity implements AdapterView.OnItemClickListener {

    public static final String TIMES_EXTRA = "times";
    /**
     * Item id of the context menu's delete entry; the options menu's add item uses id 0.
     */
    private final int MENU_POS_DELETE = 1;

    ListView mListView;
    ArrayAdapter<Date> mAdapter;
    ArrayList<Date> mTimes;
    ActionMode mActionMode;
    DateFormat mFormatter;

    /**
     * Default hour and minute for new times, read once from the clock in onCreate and not updated
     * afterward, so every add dialog opens at that time.
     */
    int mHour;
    int mMinute;
    /**
     * Set when an add dialog opens and cleared after its first onTimeSet, so one prompt adds at
     * most one time.
     */
    boolean mAddNextTime = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Inflate our UI from its XML layout description.
        setContentView(R.layout.activity_list);
        showHomeAsUp();

        Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        mListView = (ListView)findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        registerForContextMenu(mListView);

        mFormatter = android.text.format.DateFormat.getTimeFormat(this);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            mTimes = new ArrayList<Date>();
        } else {
            // The list arrives as a serializable extra and is used directly as the adapter's
            // storage.
            mTimes = (ArrayList<Date>) extras.get(TIMES_EXTRA);
        }

        // Adapter that shows each time formatted for the device locale.
        mAdapter = new ArrayAdapter<Date>(this, R.layout.list_row_single, mTimes) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Reuses a recycled row when the list view offers one and inflates a new row
                // otherwise.
                View rowView = convertView;
                if (rowView == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    rowView = inflater.inflate(R.layout.list_row_single, null);
                }

                // Reads from mTimes, the same list handed to the adapter's constructor, so rows
                // always match the list's current contents.
                Date time = mTimes.get(position);
                String formattedTime = mFormatter.format(time);

                TextView text1 = (TextView)rowView.findViewById(R.id.text1);
                text1.setText(formattedTime);

                return rowView;
            }

        };
        mListView.setAdapter(mAdapter);

        // An empty list opens the add dialog right away.
        if (mTimes.size() == 0) {
            promptForTime();
        }
    }

    private void addTime(int hourOfDay, int minute) {
        // Each entry is today's date with the chosen hour and minute and zero seconds; only the
        // time part is displayed.
        Date d = new Date();
        d.setHours(hourOfDay);
        d.setMinutes(minute);
        d.setSeconds(0);
        mTimes.add(d);
        mAdapter.notifyDataSetChanged();
    }

    private void promptForTime() {
        promptForTime(mHour, mMinute);
    }

    private void promptForTime(int hour, int minute) {

        mAddNextTime = true;

        TimeDialogFragment tdf = TimeDialogFragment.newInstance(TimeListActivity.this, hour, minute);
        tdf.setTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // If the listener fires again for the same prompt, the flag is already cleared and
                // nothing more is added.
                if (mAddNextTime) {
                    addTime(hourOfDay, minute);
                }
                mAddNextTime = false;
            }
        });
        tdf.show(getSupportFragmentManager(), "time picker dialog fragment");

    }

    /**
     * The dialog opens at the stored hour and minute, and on confirmation the entry at position is
     * replaced by a new Date rather than changed in place.
     */
    private void updateTime(final int position) {
        Date selectedTime = mTimes.get(position);
        TimeDialogFragment tdf = TimeDialogFragment.newInstance(TimeListActivity.this, selectedTime.getHours(), selectedTime.getMinutes());
        tdf.setTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Date newDate = new Date();
                newDate.setHours(hourOfDay);
                newDate.setMinutes(minute);
                newDate.setSeconds(0);
                mTimes.set(position, newDate);
                mAdapter.notifyDataSetChanged();
            }
        });
        tdf.show(getSupportFragmentManager(), "time picker dialog fragment");
    }

    private void deleteTime(int position) {

        // With an int argument, remove deletes by position.
        mTimes.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        updateTime(position);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // The menu is built only for a long-press on the list, titled with the selected time
        // formatted the same way as the rows.
        if (v.getId() == android.R.id.list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
            Date selectedTime = mTimes.get(info.position);

            menu.setHeaderTitle(android.text.format.DateFormat.getTimeFormat(this).format(selectedTime));
            menu.add(0, MENU_POS_DELETE, 0, R.string.delete);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Position of the long-pressed row, which identifies the time to delete.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        switch (item.getItemId()) {
            case MENU_POS_DELETE:
                deleteTime(info.position);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // One add item with id 0, shown in the action bar when there is room.
        MenuItem mi = menu.add(0, 0, 0, R.string.add).setIcon(R.drawable.ic_add_alarm);
        MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // process back button
            Intent i = new Intent(this, ReminderEditActivity.class);
            // The whole list, including any edits and deletions, goes back as the result.
            i.putExtra(TIMES_EXTRA, mTimes);
            setResult(RESULT_OK, i);
            finish();
            result = true;
        } else {
            // process other keys normally
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up goes to the main menu without returning a result; any other item is treated as the
        // add item and opens the add dialog.
        if (item.getItemId() == android.R.id.home) {
            // process home
            goHome(BaseActivity.HomeType.MainMenu);
        } else {
            promptForTime();
        }

        return true;
    }
}

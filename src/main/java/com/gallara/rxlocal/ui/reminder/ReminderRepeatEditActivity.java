/*
 * Lets the user edit how a reminder repeats (once, daily, weekly or monthly) and hands the choice
 * back to the caller as an activity result. onCreate reads the current settings from the launching
 * intent, seeds the date picker and weekday buttons, checks the matching radio button and shows
 * the matching controls. Radio and weekday clicks then update repeatType and selectedDays, while
 * the date picker holds either the once-date or the monthly day. Pressing back runs saveAndExit,
 * which validates and, on success, returns all four values together so the caller can use the ones
 * that apply to the chosen type.
 */
package com.gallara.rxlocal.ui.reminder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gallara.rxlocal.reminder.RepeatType;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocal.ui.BaseSecureActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ReminderRepeatEditActivity extends BaseSecureActivity {

    /**
     * Extra keys shared with the caller; the result intent in saveAndExit uses the same strings.
     */
    public static final String REPEAT_TYPE_EXTRA_KEY = "repeatType";
    public static final String DAY_OF_MONTH_EXTRA_KEY = "dayOfMonth";
    public static final String DAYS_EXTRA_KEY = "days";
    public static final String ONCE_DATE_EXTRA_KEY = "onceDate";

    RadioGroup rdoGroup;
    RadioButton rdoOnce;
    RadioButton rdoDaily;
    RadioButton rdoWeekly;
    RadioButton rdoMonthly;
    DatePicker datePicker;
    /**
     * Index 0 is Sunday through 6 for Saturday, as set in loadControls; selectedDays values are
     * used as indexes into this array, so they must stay within 0 to 6.
     */
    Button[] weekdayButtons;
    LinearLayout viewWeekly;

    /**
     * Working copy of the user's choice, changed on each click and returned by saveAndExit.
     */
    RepeatType repeatType;
    int dayOfMonth;
    ArrayList<Integer> selectedDays;

    /**
     * Color a weekday button goes back to when deselected, captured from Sunday's button before
     * any highlighting is applied.
     */
    int defaultTextColor;
    int currentLayoutState = 0;

    @Override
    public void onCreate(Bundle saveInstanceState) {

        super.onCreate(saveInstanceState);

        setContentView(R.layout.activity_reminder_repeat);

        loadControls();
        showHomeAsUp();

        // Starts empty so the weekday loop below still has a list when no extras arrive.
        selectedDays = new ArrayList<Integer>();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            dayOfMonth = extras.getInt(DAY_OF_MONTH_EXTRA_KEY);
            // The repeat type and the once-date come in as serializable extras and are cast back
            // here.
            repeatType = (RepeatType) extras.get(REPEAT_TYPE_EXTRA_KEY);
            ArrayList<Integer> days = extras.getIntegerArrayList(DAYS_EXTRA_KEY);
            Date onceDate = (Date) extras.get(ONCE_DATE_EXTRA_KEY);
            selectedDays = new ArrayList<Integer>(days);

            // Only ONCE restores the stored date; the other types ignore onceDate.
            if (repeatType == RepeatType.ONCE) {
                Calendar c = Calendar.getInstance();
                c.setTime(onceDate);
                datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
            } else {
                // Zero means no day was chosen, so the picker keeps today's date. Otherwise the day
                // is shown in the picker's current month, or in the next month that has it, so 31
                // does not roll over into another day.
                if (dayOfMonth > 0) {
                    Calendar month = Calendar.getInstance();
                    month.set(datePicker.getYear(), datePicker.getMonth(), 1);
                    // For example, with the picker in April and dayOfMonth 31, April's maximum is
                    // 30, so the loop moves to May, whose maximum is 31, and the picker shows May
                    // 31.
                    while (month.getActualMaximum(Calendar.DAY_OF_MONTH) < dayOfMonth) {
                        month.add(Calendar.MONTH, 1);
                    }
                    datePicker.updateDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), dayOfMonth);
                }
            }
        }

        // Highlights each stored weekday by its button index.
        for (Integer i : selectedDays) {
            toggleWeekdayButton(weekdayButtons[i], true);
        }

        // Checking a radio button in code does not run onRadioButtonClick, so the matching
        // controls are shown by the explicit call after this switch.
        switch (repeatType) {
            case ONCE:
                rdoOnce.setChecked(true);
                break;
            case DAILY:
                rdoDaily.setChecked(true);
                break;
            case WEEKLY:
                rdoWeekly.setChecked(true);
                break;
            case MONTHLY:
                rdoMonthly.setChecked(true);
                break;
            default:
                break;
        }

        switchLayoutStateTo(repeatType);

    }

    /**
     * Every menu item, including the up arrow, leaves for the main menu without going through
     * saveAndExit, so edits made here are not returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        goHome(BaseActivity.HomeType.MainMenu);
        return true;
    }

    private void toggleWeekdayButton(Button b, boolean isSelected) {

        // Selection is shown only through the text color: red when selected, the captured default
        // otherwise.
        b.setTextColor(isSelected ? Color.RED : defaultTextColor);
    }

    /**
     * Only WEEKLY has a rule: at least one weekday must be chosen. On failure the weekly radio
     * button is marked and a toast explains why; every other type passes.
     */
    private boolean validate() {
        boolean isAllValid = true;

        if (repeatType == RepeatType.WEEKLY) {
            isAllValid &= selectedDays.size() > 0;
            SetValidation(rdoWeekly, isAllValid, R.string.no_days_selected);
            if (!isAllValid) {
                toastError(R.string.no_days_selected);
            }
        }

        return isAllValid;
    }

    /**
     * Unboxes selectedDays into an int array in tap order; buttons tagged 3 and then 1 give {3,
     * 1}.
     */
    private int[] getDaysArray() {

        int[] result = new int[selectedDays.size()];

        for (int i = 0; i < selectedDays.size(); i++) {
            result[i] = selectedDays.get(i);
        }

        return result;
    }

    private void loadControls() {

        rdoGroup = (RadioGroup)findViewById(R.id.radioGroup);
        rdoOnce = (RadioButton)findViewById(R.id.rdoOnce);        
        rdoDaily = (RadioButton)findViewById(R.id.rdoDaily);
        rdoWeekly = (RadioButton)findViewById(R.id.rdoWeekly);
        rdoMonthly = (RadioButton)findViewById(R.id.rdoMonthly);
        datePicker = (DatePicker)findViewById(R.id.datePicker);
        viewWeekly = (LinearLayout)findViewById(R.id.viewWeekly);

        // The array order fixes the weekday index used throughout this class.
        weekdayButtons = new Button[7];
        weekdayButtons[0] = (Button)findViewById(R.id.sunday);
        weekdayButtons[1] = (Button)findViewById(R.id.monday);
        weekdayButtons[2] = (Button)findViewById(R.id.tuesday);
        weekdayButtons[3] = (Button)findViewById(R.id.wednesday);
        weekdayButtons[4] = (Button)findViewById(R.id.thursday);
        weekdayButtons[5] = (Button)findViewById(R.id.friday);
        weekdayButtons[6] = (Button)findViewById(R.id.saturday);

        defaultTextColor = weekdayButtons[0].getTextColors().getDefaultColor();
    }

    /**
     * ONCE and MONTHLY show the date picker, WEEKLY shows the weekday row, and DAILY shows
     * neither.
     */
    public void switchLayoutStateTo(RepeatType repeatType) {

        switch (repeatType) {
            case ONCE:
                viewWeekly.setVisibility(View.GONE);
                datePicker.setVisibility(View.VISIBLE);
                break;
            case DAILY:
                viewWeekly.setVisibility(View.GONE);
                datePicker.setVisibility(View.GONE);
                break;
            case WEEKLY:
                viewWeekly.setVisibility(View.VISIBLE);
                datePicker.setVisibility(View.GONE);
                break;
            case MONTHLY:
                viewWeekly.setVisibility(View.GONE);
                datePicker.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void saveAndExit() {

        if (validate()) {
            // The picker's day is read for every repeat type, not only for MONTHLY.
            dayOfMonth = datePicker.getDayOfMonth();

            Intent i = new Intent(this, ReminderEditActivity.class);
            i.putExtra("repeatType", repeatType);
            i.putExtra("dayOfMonth", dayOfMonth);
            Calendar cal = Calendar.getInstance();
            // The once-date is the picker's date at 00:00:00 local time.
            cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
            i.putExtra("onceDate", cal.getTime());
            i.putExtra("days", getDaysArray());
            setResult(RESULT_OK, i);
            finish();
        }
    }

    public void onRadioButtonClick(View v) {

        if (v.getId() == R.id.rdoOnce) {
            repeatType = RepeatType.ONCE;
        } else if (v.getId() == R.id.rdoDaily) {
            repeatType = RepeatType.DAILY;
        } else if (v.getId() == R.id.rdoWeekly) {
            repeatType = RepeatType.WEEKLY;
        } else if (v.getId() == R.id.rdoMonthly) {
            repeatType = RepeatType.MONTHLY;
        }

        switchLayoutStateTo(repeatType);
    }

    public void onWeekdayClick(View v) {
        // The clicked view's tag holds its weekday index as text, which is parsed to an int, so
        // "2" becomes 2.
        int dayTag = Integer.parseInt(v.getTag().toString());
        boolean isSelected;

        if (selectedDays.contains(dayTag)) {
            isSelected = false;
            // Boxing the value makes remove match by content; remove(int) would treat dayTag as a
            // list position instead.
            selectedDays.remove(new Integer(dayTag));
        } else {
            isSelected = true;
            selectedDays.add(dayTag);
        }

        Button button = (Button)v;
        toggleWeekdayButton(button, isSelected);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back saves instead of simply closing. The key is consumed even when validation fails, so
        // an invalid weekly choice keeps the user on this screen. Repeat events from a held key
        // are passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // process back button
            saveAndExit();
            result = true;
        } else {
            // process other keys normally
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}

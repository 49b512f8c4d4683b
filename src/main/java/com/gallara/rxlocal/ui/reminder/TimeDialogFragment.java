/*
 * newInstance stores the start time and the device's 12- or 24-hour setting in the arguments.
 * onCreateDialog then builds a TimePickerDialog from them. The listener passed to
 * setTimeSetListener is handed to the dialog and receives the picked hour and minute.
 */
package com.gallara.rxlocal.ui.reminder;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

/**
 * Time picker dialog that opens at the given hour and minute, in the device's 12 or 24 hour
 * format, and reports the picked time to its listener.
 */
public class TimeDialogFragment extends DialogFragment {
    private static final String ARG_HOUR = "hour";
    private static final String ARG_MINUTE = "minute";
    private static final String ARG_IS_24_HOUR = "is24Hour";

    private TimePickerDialog.OnTimeSetListener mTimeSetListener;

    public static TimeDialogFragment newInstance(Context context, int hour, int minute) {
        TimeDialogFragment fragment = new TimeDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_HOUR, hour);
        args.putInt(ARG_MINUTE, minute);
        // The format is read once, when the fragment is created. A recreated dialog keeps the
        // stored flag even if the device setting has since changed.
        args.putBoolean(ARG_IS_24_HOUR, DateFormat.is24HourFormat(context));
        fragment.setArguments(args);
        return fragment;
    }

    public void setTimeSetListener(TimePickerDialog.OnTimeSetListener listener) {
        mTimeSetListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The hour is in the 0–23 range that TimePickerDialog takes. For example, 14 and 5 show as
        // 2:05 PM in 12-hour format. If the listener is null, as after recreation without calling
        // setTimeSetListener again, the picked time reaches no one.
        return new TimePickerDialog(getActivity(), mTimeSetListener, args.getInt(ARG_HOUR),
                args.getInt(ARG_MINUTE), args.getBoolean(ARG_IS_24_HOUR));
    }
}

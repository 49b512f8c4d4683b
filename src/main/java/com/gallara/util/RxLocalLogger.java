package com.gallara.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * App-wide breadcrumb log: written to logcat and to the crash report log.
 */
public class RxLocalLogger {
    private static final String TAG = "RxLocal";

    public static void log(String message) {
        Log.i(TAG, message);
        Crashlytics.log(message);
    }
}

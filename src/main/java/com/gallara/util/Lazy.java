package com.gallara.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Small shortcuts.
 */
public class Lazy {
    /**
     * True when the installed package was built debuggable.
     */
    public static boolean isDebugBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

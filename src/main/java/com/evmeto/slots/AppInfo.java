/*
 * Holds app-wide static values: a fixed build timestamp, and an ActivityManager that callers store
 * through setActivityManager for later reads.
 */
package com.evmeto.slots;

import android.app.ActivityManager;

import java.util.Date;

public class AppInfo {

    public final static Date buildDate = new Date(1454414400000L);

    public static void init() {
        // ensure static constants initialize.
    }

    public static ActivityManager activityManager;

    public static void setActivityManager(ActivityManager activityManager) {
        AppInfo.activityManager = activityManager;
    }
}

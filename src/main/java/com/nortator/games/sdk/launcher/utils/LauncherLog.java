/*
 * Writes info logs tagged DLLauncher; valueOf prints a null message as null.
 */
package com.nortator.games.sdk.launcher.utils;

import android.util.Log;

public class LauncherLog {

    private static final String TAG = "DLLauncher";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}

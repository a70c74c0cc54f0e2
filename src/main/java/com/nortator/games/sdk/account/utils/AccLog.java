/*
 * Writes info and error messages to Android's log under one fixed tag.
 */
package com.nortator.games.sdk.account.utils;

import android.util.Log;

public class AccLog {

    private static final String TAG = "DLAccount";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

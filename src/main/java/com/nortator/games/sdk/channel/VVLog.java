/*
 * Writes info, debug and error messages to Android's log under the tag used for this channel.
 */
package com.nortator.games.sdk.channel;

import android.util.Log;

public class VVLog {

    private static final String TAG = "DLVivo";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

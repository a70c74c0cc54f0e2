/*
 * Keeps two SDK core values in a private SharedPreferences file: a guest-creation flag stored as a
 * string and an encrypted device id. Writes use apply, so they reach disk asynchronously, while
 * reads in the same process see them at once.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 核心的本地存储
 */
public class PlatformSharedUtils {

    private static final String FILE_NAME = "dl_sdk_core";
    private static final String GUEST_IS_CAN_CREATE = "guest_is_can_create";
    private static final String DEVICE_ID = "device_id";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setGuestIsCanCreate(Context context, String value) {
        prefs(context).edit().putString(GUEST_IS_CAN_CREATE, value).apply();
    }

    public static String getGuestIsCanCreate(Context context) {
        // Returns the string "0" until setGuestIsCanCreate has saved a value.
        return prefs(context).getString(GUEST_IS_CAN_CREATE, "0");
    }

    // 保存的是加密后的设备ID
    public static void setDeviceId(Context context, String encryptedId) {
        prefs(context).edit().putString(DEVICE_ID, encryptedId).apply();
    }

    public static String getDeviceId(Context context) {
        // Returns an empty string until setDeviceId has run.
        return prefs(context).getString(DEVICE_ID, "");
    }
}

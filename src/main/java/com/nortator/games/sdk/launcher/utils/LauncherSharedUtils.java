/*
 * Stores the launcher's privacy state in its own private SharedPreferences file: the agreed flag,
 * the update flag, the version agreed to and the in-game check box. DLLauncher combines them to
 * decide whether to show the privacy dialog and whether clipboard reads are allowed.
 */
package com.nortator.games.sdk.launcher.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 启动器的隐私状态。commit, not apply: the app may end right after a write (disagree, disauthorize).
 */
public class LauncherSharedUtils {

    private static final String SHARED_NAME = "DL_LAUNCHER_SHARED_NAME";
    private static final String PRIVACY_AGREE = "DL_LAUNCHER_PRIVACY_AGREE";
    private static final String PRIVACY_UPDATE = "DL_LAUNCHER_PRIVACY_UPDATE";
    /**
     * 玩家同意时的协议版本，与配置不同即为协议更新
     */
    private static final String PRIVACY_VERSION = "DL_LAUNCHER_PRIVACY_VERSION";
    /**
     * 游戏内隐私勾选框：-1 未设置，0 未勾选，1 已勾选
     */
    private static final String PRIVACY_CHECK_BOX = "DL_LAUNCHER_PRIVACY_CHECK_BOX";

    public static void setPrivacyIsAgree(Context context, boolean agree) {
        prefs(context).edit().putBoolean(PRIVACY_AGREE, agree).commit();
    }

    public static boolean getPrivacyIsAgree(Context context) {
        // Defaults to false, so a fresh install counts as not agreed and shows the dialog.
        return prefs(context).getBoolean(PRIVACY_AGREE, false);
    }

    public static void setPrivacyIsUpdate(Context context, boolean update) {
        prefs(context).edit().putBoolean(PRIVACY_UPDATE, update).commit();
    }

    public static boolean getPrivacyIsUpdate(Context context) {
        return prefs(context).getBoolean(PRIVACY_UPDATE, false);
    }

    public static void setPrivacyVersion(Context context, String version) {
        prefs(context).edit().putString(PRIVACY_VERSION, version).commit();
    }

    public static String getPrivacyVersion(Context context) {
        // Empty until the first agree, so any non-empty configured version differs from it.
        return prefs(context).getString(PRIVACY_VERSION, "");
    }

    public static void setPrivacyCheckBox(Context context, int checked) {
        prefs(context).edit().putInt(PRIVACY_CHECK_BOX, checked).commit();
    }

    public static int getPrivacyCheckBox(Context context) {
        // Defaults to -1 when the game never set the box, and DLLauncher.getCopyText does not
        // treat -1 as unchecked.
        return prefs(context).getInt(PRIVACY_CHECK_BOX, -1);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }
}

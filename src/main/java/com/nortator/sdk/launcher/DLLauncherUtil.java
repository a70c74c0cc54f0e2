/*
 * Keeps the game's Activity and a copy of its launch intent in static fields, so later static
 * calls can pass that Activity to the launcher's privacy storage and pages.
 */
package com.nortator.sdk.launcher;

import android.app.Activity;
import android.content.Intent;

import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;

/**
 * 游戏侧的启动器入口，AppActivity.onCreate 时 init
 */
public class DLLauncherUtil {

    /**
     * Set by init and kept until the next init; calls made before init pass null on to the
     * launcher.
     */
    private static Activity activity;
    private static Intent launcherIntent;

    public static void init(Activity activity) {
        DLLauncherUtil.activity = activity;
        // 保存启动游戏的 intent，之后 setIntent 不影响
        launcherIntent = activity.getIntent() == null ? null : new Intent(activity.getIntent());
    }

    /**
     * 游戏内隐私勾选框：0 未勾选（不读剪贴板），1 已勾选
     */
    public static void setPrivacyCheckBox(int checked) {
        LauncherSharedUtils.setPrivacyCheckBox(activity, checked);
    }

    public static void showPrivacyAgreement() {
        DLLauncher.showPage(activity, DLLauncherPageType.POLICY);
    }

    public static void showPrivacyGuide() {
        DLLauncher.showPage(activity, DLLauncherPageType.PRIVACY_GUIDE);
    }

    public static void showPrivacyGuideChildren() {
        DLLauncher.showPage(activity, DLLauncherPageType.PRIVACY_CHILDREN);
    }

    /**
     * Null before init or when the Activity had no intent.
     */
    public static Intent getLauncherIntent() {
        return launcherIntent;
    }
}

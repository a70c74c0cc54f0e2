/*
 * Adjusts a game window for full-screen play. One method hides the navigation bar in sticky
 * immersive mode. The other lets content draw into the display cutout on Android P and later.
 */
package com.nortator.games.sdk.core.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class NotchUtil {

    // 隐藏底部虚拟按键，沉浸式
    public static void hideBottomUIMenu(Window window) {
        if (window == null) {
            return;
        }
        // With sticky immersive mode a swipe shows the bars only briefly. The layout flags keep
        // content sized as if the bar were hidden, so the view does not jump.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    // Android P 起允许内容延伸到刘海区域
    public static void setAndroidP(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }
}

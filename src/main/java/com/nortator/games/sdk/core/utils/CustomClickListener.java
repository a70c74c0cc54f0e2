/*
 * Filters rapid clicks before they reach onViewClick; the window is measured from the last
 * accepted click, and each listener instance keeps its own state.
 */
package com.nortator.games.sdk.core.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防连点：与上次有效点击间隔不足 500ms 的点击被忽略
 */
public abstract class CustomClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime;
    private boolean clicked;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // clicked lets the first click through even when elapsedRealtime is under 500 ms; with
        // clicks at 1000, 1300 and 1600 ms, the second is dropped and the third passes.
        if (clicked && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        clicked = true;
        lastClickTime = now;
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);
}

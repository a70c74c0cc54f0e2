/*
 * Rewrites a Resources object's DisplayMetrics so that designHeightInDp dp span the screen height.
 * For example, 1920 px over 640 dp gives density 3.0, densityDpi 480 and scaledDensity 3.0 times
 * the font scale. The recorded portrait height is used when set; otherwise the larger screen side
 * is used.
 */
package com.nortator.games.sdk.core.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 按设计稿尺寸改写 Resources 的 density，使 dp/sp 随屏幕等比缩放
 */
public final class AutoSizeCompat {

    // 竖屏时的屏幕高度(px)，由 PlatformUtils.setPortScreenSize 记录
    private static int screenHeight;

    private AutoSizeCompat() {
    }

    public static void setScreenHeight(int heightPx) {
        screenHeight = heightPx;
    }

    public static void autoConvertDensityBaseOnHeight(Resources resources, float designHeightInDp) {
        // Null resources or a non-positive design height leave the metrics unchanged, which also
        // rules out dividing by zero.
        if (resources == null || designHeightInDp <= 0) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int height = screenHeight > 0 ? screenHeight : Math.max(metrics.widthPixels, metrics.heightPixels);
        float density = height / designHeightInDp;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * resources.getConfiguration().fontScale;
    }
}

/*
 * Holds shared layout constants, such as the design height used for density scaling.
 */
package com.nortator.games.sdk.core;

public class Constants {

    // 竖屏弹窗的设计稿高度(dp)，按高度适配
    public static final float DESIGN_HEIGHT = 640f;
}

/*
 * Lets a screen choose width- or height-based scaling and its design size in dp.
 */
package com.nortator.games.sdk.core.autosize.internal;

/**
 * 自定义适配参数：按宽或按高，以及设计稿尺寸(dp)
 */
public interface CustomAdapt {

    boolean isBaseOnWidth();

    float getSizeInDp();
}

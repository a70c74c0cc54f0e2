/*
 * Singleton facade over PlatformSdk in which config() and exit() only delegate, so both work only
 * after PlatformSdk.init has built the config and the channel.
 */
package com.nortator.games.sdk.core;

import android.app.Activity;

import com.nortator.games.sdk.core.config.DLConfig;
import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * SDK 核心入口：配置与退出
 */
public class DLCore {

    private static final DLCore INSTANCE = new DLCore();

    private DLCore() {
    }

    public static DLCore sharedInstance() {
        return INSTANCE;
    }

    // 与 PlatformSdk.config() 是同一个对象
    public static DLConfig config() {
        return PlatformSdk.config();
    }

    // 交给渠道的退出流程
    public void exit(Activity activity) {
        PlatformSdk.getChannel().exit(activity);
    }
}

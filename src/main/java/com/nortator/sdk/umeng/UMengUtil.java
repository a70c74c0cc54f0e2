/*
 * Wraps the statistics SDK's process-kill hook for the game to call.
 */
package com.nortator.sdk.umeng;

import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟统计
 */
public class UMengUtil {

    // 进程结束前结束统计会话
    public static void onFinish() {
        UMConfigure.onKillProcess();
    }
}

package com.nortator.games.sdk.account.config;

/**
 * 账号运行时状态
 */
public class AccConfig {

    // 渠道是否处于自动登录中（用保存的token登录）
    public static boolean channelAutoLogin = false;

    // 当前登录类型，登录成功后保存，-1 表示未知
    public static int nowLoginType = -1;
}

package com.nortator.games.sdk.channel;

/**
 * vivo渠道配置
 */
public class VVConfig {

    // 登录方式：1 正常登录，2 一键试玩（登录后转本机账号登录）。本程序不提供试玩入口，保持为1
    public static int LOGIN_ACTION = 1;
}

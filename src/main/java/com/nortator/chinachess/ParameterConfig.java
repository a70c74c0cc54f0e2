/*
 * Exposes channel and ad parameters as static getters; each getter passes a fixed key to value(),
 * which reads it from the platform SDK's config, so nothing is cached here.
 */
package com.nortator.chinachess;

import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * 渠道与广告参数，取自设置文件（dl_sdk_config.json）。
 */
public class ParameterConfig {

    public static String getChannelId() {
        return value("channel_id");
    }

    public static String getVivoAppId() {
        return value("vivo_app_id");
    }

    public static String getAdCpId() {
        return value("ad_cp_id");
    }

    /** 广告联盟的媒体 id */
    public static String getAdAppId() {
        return value("ad_app_id");
    }

    public static String getWechatAppId() {
        return value("wechat_app_id");
    }

    /**
     * Reads straight from PlatformSdk.config() on every call.
     */
    private static String value(String key) {
        return PlatformSdk.config().getConfigStringValue(key);
    }
}

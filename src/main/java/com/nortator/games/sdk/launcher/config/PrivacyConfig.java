package com.nortator.games.sdk.launcher.config;

/**
 * 隐私弹窗文案，DLLauncher.init 时从配置文件读取；不可为 null（PrivacyDialog 用它们做 replace）
 */
public class PrivacyConfig {

    public static String privacyUpdateMessage = "";

    public static String privacyAgreementText = "";

    public static String privacyGuideText = "";

    public static String privacyGuideChildText = "";

    /**
     * 模板，含 ${name} ${agreement} ${privacy} ${children}
     */
    public static String privacyMessage = "";
}

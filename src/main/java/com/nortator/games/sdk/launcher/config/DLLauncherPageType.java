/*
 * Lower-cased names complete config keys, e.g. ICP gives dl_sdk_page_icp.
 */
package com.nortator.games.sdk.launcher.config;

/**
 * 启动器可打开的页面，地址取自配置 dl_sdk_page_<小写名称>
 */
public enum DLLauncherPageType {
    POLICY,
    PRIVACY_GUIDE,
    PRIVACY_CHILDREN,
    INFORMATION_COLLECTION,
    INFORMATION_SHARING,
    PRIVACY_SUMMARY,
    ICP
}

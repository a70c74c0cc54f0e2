/*
 * Lists the system permissions DLLauncher.isPermissionAuthorized can check.
 */
package com.nortator.games.sdk.launcher.config;

/**
 * 可查询的系统授权
 */
public enum DLAuthorizeType {
    NOTIFICATION
}

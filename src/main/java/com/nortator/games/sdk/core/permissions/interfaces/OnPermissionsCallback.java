/*
 * Outcome of PlatformSdk.requestPermissions; at most one of its methods is called for each
 * request, once.
 */
package com.nortator.games.sdk.core.permissions.interfaces;

public interface OnPermissionsCallback {

    // 全部权限已授予
    void onSuccess();

    // 有权限被拒绝
    void onFailed();
}

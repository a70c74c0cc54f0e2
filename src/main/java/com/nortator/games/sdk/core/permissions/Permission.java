/*
 * Groups permission names for PlatformSdk.requestPermissions, which skips the storage group on
 * Android 13 and later.
 */
package com.nortator.games.sdk.core.permissions;

import android.Manifest;

public final class Permission {

    private Permission() {
    }

    public static final class Group {

        // 存储权限组
        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }
}

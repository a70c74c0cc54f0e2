/*
 * Shows a full-width dialog pinned near the bottom of the screen with two ways to get an avatar
 * image: take a photo or pick one from the album. Each choice first asks for runtime permissions
 * through PlatformSdk with a reason message. If they are granted, it opens the camera through
 * CameraPhotoUtils, or the album through PhotoAlbumUtils with CameraPhotoUtils.REQUEST_PHOTO. If
 * they are refused, it shows a toast. Both launches are handed mActivity rather than the dialog,
 * because onClick dismisses the dialog right after any click it handles.
 */
package com.nortator.games.sdk.account.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.nortator.games.sdk.account.utils.CameraPhotoUtils;
import com.nortator.games.sdk.core.base.BasePortDialog;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.permissions.Permission;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;
import com.nortator.games.sdk.core.utils.PhotoAlbumUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class CameraPhotoDialog extends BasePortDialog {

    public CameraPhotoDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view and its click listeners are set up here, after the base class has
        // finished its own onCreate.
        initView();
        setCanceledOnTouchOutside(true);
        if (getContext() != null && getWindow() != null) {
            // The animation style is looked up by name at runtime, and the call is skipped when
            // there is no context or window yet.
            getWindow().setWindowAnimations(ResourcesUtil.getStyle(getContext(), "dl_sdk_core_translate_anim"));
        }
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved from resource names through ResourcesUtil, so each click compares
        // against a freshly looked-up id rather than a compile-time constant.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_open_camera")) {
            PlatformSdk.requestPermissions(mActivity, "为了提供拍照设置头像功能，请您允许使用相机权限"
                    , new OnPermissionsCallback() {
                        @Override
                        public void onSuccess() {
                            CameraPhotoUtils.openCamera(mActivity);
                        }

                        @Override
                        public void onFailed() {
                            PlatformUtils.showToast(mActivity, "相机权限未开启，请前往【设置】里开启后重试");
                        }
                    },
                    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_local_photo")) {
            PlatformSdk.requestPermissions(mActivity, "为了提供自定义设置头像功能，请您允许使用存储权限"
                    , new OnPermissionsCallback() {
                        @Override
                        public void onSuccess() {
                            PhotoAlbumUtils.openPhotoAlbum(mActivity, CameraPhotoUtils.REQUEST_PHOTO);
                        }

                        @Override
                        public void onFailed() {
                            PlatformUtils.showToast(mActivity, "存储权限未开启，请前往【设置】里开启后重试");
                        }
                    },
                    Permission.Group.STORAGE);
        }
        // Runs right after the permission request is issued, before either callback fires. It also
        // runs for the cancel view and any other view routed here.
        dismiss();
    }

    private void initView() {
        setContentView(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_camera_photo_dialog"));
        // All three views share customClick, which comes from the base dialog.
        findViewById(ResourcesUtil.getId("dl_sdk_acc_open_camera")).setOnClickListener(customClick);
        findViewById(ResourcesUtil.getId("dl_sdk_acc_local_photo")).setOnClickListener(customClick);
        findViewById(ResourcesUtil.getId("dl_sdk_acc_camera_photo_cancel")).setOnClickListener(customClick);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            // With BOTTOM gravity, y is an offset up from the bottom edge, so the window sits 50
            // pixels above it.
            params.y = 50;
            getWindow().setAttributes(params);
        }

    }
}

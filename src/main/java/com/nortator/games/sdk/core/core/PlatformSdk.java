/*
 * Static hub that holds the game Activity, the config and the channel. init must run first to
 * build them, initSdk then starts the channel, and the rest of the SDK reads them through
 * config(), getChannel() and getActivity(). Each permission request gets a rotating request code,
 * and its callback waits in a map until the Activity forwards the system result. One loading
 * dialog is shown and dismissed across threads through a volatile field, and onExit finishes the
 * Activity and then ends the process.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.channel.ChannelImpl;
import com.nortator.games.sdk.core.config.DLConfig;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.cocos2dx.lib.Cocos2dxHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK 核心：配置、渠道、权限申请、加载框、退出
 */
public class PlatformSdk {

    private static final String TAG = "PlatformSdk";
    private static final int PERMISSION_REQUEST_BASE = 0x3D00;

    /**
     * The application context of the process that built the current config; a different one
     * triggers a rebuild in init.
     */
    private static Context appContext;
    private static Activity activity;
    private static DLConfig config;
    private static AbstractChannel channel;
    private static volatile Dialog loadingDialog;
    /**
     * Guarded by the permissionCallbacks lock together with the map.
     */
    private static int nextRequestCode = PERMISSION_REQUEST_BASE;
    private static final Map<Integer, OnPermissionsCallback> permissionCallbacks = new HashMap<>();

    // AppActivity.onCreate 最先调用
    public static void init(Activity a) {
        activity = a;
        Context context = a.getApplicationContext();
        // 同一进程内配置只读一次；换了 Application(新进程)才重新创建
        ResourcesUtil.init(a);
        // The same application context keeps the existing config and channel when the Activity is
        // recreated; config is assigned before the channel is built, so config() already returns
        // the new object inside channel.create().
        if (config == null || appContext != context) {
            appContext = context;
            config = new DLConfig(context);
            channel = new ChannelImpl();
            channel.create();
        }
    }

    // 同意隐私协议后调用
    public static void initSdk(Activity a) {
        activity = a;
        // Requires init first; until then channel is null and this call throws.
        channel.initSdk(a);
    }

    public static DLConfig config() {
        return config;
    }

    public static AbstractChannel getChannel() {
        return channel;
    }

    // 游戏主 Activity(init / initSdk 传入的)
    public static Activity getActivity() {
        return activity;
    }

    /**
     * 已授予则直接 onSuccess；否则提示申请原因并向系统申请，结果由 onRequestPermissionsResult 回调
     */
    public static void requestPermissions(Activity a, String reason, OnPermissionsCallback callback, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // On Android 13 and later the old storage permissions are dropped, so a request made
            // only of Permission.Group.STORAGE calls onSuccess at once.
            if (isLegacyStorage(permission)) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(a, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // Runs synchronously on the caller's thread with no toast or prompt; the callback must
            // be non-null here.
            callback.onSuccess();
            return;
        }
        int requestCode;
        synchronized (permissionCallbacks) {
            requestCode = nextRequestCode;
            // Codes cycle through 256 values: after PERMISSION_REQUEST_BASE + 0xFF the next code
            // is PERMISSION_REQUEST_BASE again, so a code comes back only after 255 others.
            nextRequestCode = nextRequestCode >= PERMISSION_REQUEST_BASE + 0xFF ? PERMISSION_REQUEST_BASE : nextRequestCode + 1;
            permissionCallbacks.put(requestCode, callback);
        }
        // The reason is shown as a toast just before the system prompt, which asks only for the
        // permissions not yet granted.
        PlatformUtils.showToast(a, reason);
        ActivityCompat.requestPermissions(a, denied.toArray(new String[0]), requestCode);
    }

    // Android 13 起系统不再授予旧的存储读写权限(应用私有目录与系统相册选择无需权限)
    private static boolean isLegacyStorage(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ("android.permission.READ_EXTERNAL_STORAGE".equals(permission)
                || "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission));
    }

    // AppActivity 转交系统的权限申请结果
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionsCallback callback;
        synchronized (permissionCallbacks) {
            // Removing the entry makes each callback fire at most once; codes not issued here,
            // such as other requests of the Activity, find nothing and are ignored.
            callback = permissionCallbacks.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        // 结果为空表示申请被中断，按拒绝处理
        boolean granted = grantResults != null && grantResults.length > 0;
        // For example, [GRANTED, DENIED] gives onFailed, and so does an empty array, because
        // granted then starts as false.
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.onSuccess();
        } else {
            callback.onFailed();
        }
    }

    public static void showLoading(final Activity a) {
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips when the Activity is finishing or a dialog is already showing, so repeated
                // calls show a single dialog; the check runs on the UI thread, where the field is
                // also written.
                if (a.isFinishing() || (loadingDialog != null && loadingDialog.isShowing())) {
                    return;
                }
                Dialog dialog = new Dialog(a, ResourcesUtil.getStyle(a, "dl_sdk_core_dialog_style"));
                dialog.setContentView(new ProgressBar(a));
                // Not cancelable, so only dismissLoading closes it.
                dialog.setCancelable(false);
                dialog.show();
                loadingDialog = dialog;
            }
        });
    }

    public static void dismissLoading() {
        final Dialog dialog = loadingDialog;
        // Cleared before dismissing, so a showLoading that follows can create a new dialog
        // straight away.
        loadingDialog = null;
        if (dialog == null) {
            return;
        }
        Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "关闭加载框失败: " + e);
                }
            }
        };
        // Runs on the UI thread of the Activity stored by init or initSdk, which need not be the
        // one passed to showLoading; with no stored Activity it runs on the calling thread.
        if (activity != null) {
            activity.runOnUiThread(dismiss);
        } else {
            dismiss.run();
        }
    }

    // 游戏结束：关闭页面并结束进程
    public static void onExit() {
        if (activity != null) {
            activity.finish();
        }
        // finish only requests the close; the process is ended right after.
        Cocos2dxHelper.terminateProcess();
    }

    public static void onDestroy() {
        if (channel != null) {
            channel.onDestroy();
        }
        // Drops waiting permission callbacks, so results that arrive after destroy are ignored.
        synchronized (permissionCallbacks) {
            permissionCallbacks.clear();
        }
    }
}

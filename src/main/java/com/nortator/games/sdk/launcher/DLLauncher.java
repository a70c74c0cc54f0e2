/*
 * Runs the startup privacy flow and the features that depend on it. init loads the dialog texts
 * into PrivacyConfig. It then checks the agreed flag, the stored agreed version and the update
 * flag in LauncherSharedUtils, and either calls agree at once or shows PrivacyDialog. disauthorize
 * clears those flags so the next launch asks again. Clipboard reads, agreement pages and the
 * permission explanation read the same stored state or the SDK config.
 */
package com.nortator.games.sdk.launcher;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.launcher.config.DLAuthorizeType;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.interfaces.PrivacyDialogCallback;
import com.nortator.games.sdk.launcher.ui.PrivacyDialog;
import com.nortator.games.sdk.launcher.utils.LauncherLog;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;
import com.nortator.games.sdk.page.DLPage;

import org.cocos2dx.lib.Cocos2dxHelper;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 启动器：启动时的隐私同意、协议页面、权限说明、剪贴板
 */
public class DLLauncher {

    /**
     * getCopyText returns this instead of clipboard text when consent is missing, so callers can
     * tell a refusal from an empty clipboard.
     */
    public static final String PERMISSION_NOT_ALLOWED = "PERMISSION_NOT_ALLOWED";

    /**
     * 权限说明：manifest 申请的权限 -> 用途
     */
    private static final Map<String, String> PERMISSION_USES = new LinkedHashMap<>();

    static {
        // Storage and network each map two permissions to one text; the set in permissionText then
        // prints each text only once.
        String storage = "存储：从相册选择头像、导入本地棋谱、保存游戏更新包";
        String network = "网络状态：判断当前网络是否可用";
        PERMISSION_USES.put(Manifest.permission.CAMERA, "相机：拍照设置自定义头像");
        PERMISSION_USES.put(Manifest.permission.READ_EXTERNAL_STORAGE, storage);
        PERMISSION_USES.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, storage);
        PERMISSION_USES.put(Manifest.permission.VIBRATE, "振动：对局中的震动提醒");
        PERMISSION_USES.put(Manifest.permission.ACCESS_NETWORK_STATE, network);
        PERMISSION_USES.put(Manifest.permission.ACCESS_WIFI_STATE, network);
        PERMISSION_USES.put(Manifest.permission.INTERNET, "网络：登录、联网对局、支付和广告");
        PERMISSION_USES.put(Manifest.permission.REQUEST_INSTALL_PACKAGES, "安装应用：安装游戏的新版本");
    }

    /**
     * 已同意且协议未更新 -> 直接 agree；否则弹隐私弹窗，同意后才 agree
     */
    public static void init(final Activity activity, final PrivacyDialogCallback callback) {
        // These texts must be in place before PrivacyDialog or MyUtils reads PrivacyConfig, so
        // they load first on every init.
        PrivacyConfig.privacyMessage = config("dl_sdk_privacy_message");
        PrivacyConfig.privacyAgreementText = config("dl_sdk_privacy_agreement_text");
        PrivacyConfig.privacyGuideText = config("dl_sdk_privacy_guide_text");
        PrivacyConfig.privacyGuideChildText = config("dl_sdk_privacy_guide_child_text");
        PrivacyConfig.privacyUpdateMessage = config("dl_sdk_privacy_update_message");

        final Context context = activity.getApplicationContext();
        final String version = config("dl_sdk_privacy_version");
        boolean agreed = LauncherSharedUtils.getPrivacyIsAgree(context);
        // Example: the player agreed under version "1" and the config now says "2", so the update
        // flag is written true and the check below shows the dialog.
        if (agreed && !version.equals(LauncherSharedUtils.getPrivacyVersion(context))) {
            // 同意之后协议有更新，需再次同意
            LauncherSharedUtils.setPrivacyIsUpdate(context, true);
        }
        // Both a first launch (not agreed) and an agreed-but-updated state fall through to the
        // dialog.
        if (agreed && !LauncherSharedUtils.getPrivacyIsUpdate(context)) {
            LauncherLog.i("已同意隐私协议");
            callback.agree();
            return;
        }
        new PrivacyDialog(activity, new PrivacyDialogCallback() {
            @Override
            public void agree() {
                // The configured version is saved only on agree, which lets a later version change
                // be detected. disagree only forwards the result.
                LauncherSharedUtils.setPrivacyVersion(context, version);
                callback.agree();
            }

            @Override
            public void disagree() {
                callback.disagree();
            }
        }).show();
    }

    /**
     * Returns false without touching the clipboard when the service is missing or text is null. An
     * empty string is still copied.
     */
    public static boolean copyText(Activity activity, String text, boolean showTip) {
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || text == null) {
            return false;
        }
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        if (showTip) {
            PlatformUtils.showToast(activity, "已复制到剪贴板");
        }
        return true;
    }

    /**
     * 未同意隐私协议或游戏内隐私勾选框未勾选时不读剪贴板
     */
    public static String getCopyText(Activity activity, boolean showTip) {
        // A check box value of -1 (never set) passes this gate. Only an explicit 0 or a missing
        // agreement blocks the read.
        if (!LauncherSharedUtils.getPrivacyIsAgree(activity) || LauncherSharedUtils.getPrivacyCheckBox(activity) == 0) {
            if (showTip) {
                PlatformUtils.showToast(activity, "请先同意隐私协议");
            }
            return PERMISSION_NOT_ALLOWED;
        }
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager == null ? null : manager.getPrimaryClip();
        // A missing clip and an empty clip both give "", which differs from
        // PERMISSION_NOT_ALLOWED.
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns URI or intent items into text, so a non-text clip still yields a
        // string.
        CharSequence text = clip.getItemAt(0).coerceToText(activity);
        return text == null ? "" : text.toString();
    }

    public static void showPermissionView(final Activity activity) {
        // Dialogs must be built on the UI thread, so this may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle("权限说明")
                        .setMessage(permissionText(activity))
                        .setPositiveButton("知道了", null)
                        .show();
            }
        });
    }

    /**
     * 撤回同意并结束游戏，下次启动重新询问
     */
    public static void disauthorize(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // LauncherSharedUtils writes with commit, so both flags are on disk before
                // terminateProcess ends the process.
                LauncherSharedUtils.setPrivacyIsAgree(activity, false);
                LauncherSharedUtils.setPrivacyIsUpdate(activity, false);
                LauncherLog.i("已撤回隐私授权");
                activity.finish();
                Cocos2dxHelper.terminateProcess();
            }
        });
    }

    public static void showPage(final Activity activity, DLLauncherPageType type) {
        // The config key is built from the enum name, e.g. PRIVACY_GUIDE gives
        // dl_sdk_page_privacy_guide. Locale.ROOT keeps the lower-casing the same on any device
        // locale.
        final String url = config("dl_sdk_page_" + type.name().toLowerCase(Locale.ROOT));
        // A null or empty address is only logged, and no page opens.
        if (TextUtils.isEmpty(url)) {
            LauncherLog.i("未配置页面地址: " + type);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens full screen with the close button shown and no callback. Page requests are
                // therefore refused, and closing dismisses the dialog directly.
                DLPage.sharedInstance().openPage(activity, url, true, false, null);
            }
        });
    }

    public static boolean isPermissionAuthorized(Activity activity, DLAuthorizeType type) {
        // Reads the notification setting from the system; any other value gives false.
        if (type == DLAuthorizeType.NOTIFICATION) {
            return NotificationManagerCompat.from(activity).areNotificationsEnabled();
        }
        return false;
    }

    private static String permissionText(Activity activity) {
        // A LinkedHashSet keeps manifest order and drops repeats, so a shared storage or network
        // text appears once.
        Set<String> lines = new LinkedHashSet<>();
        try {
            // Only permissions that are declared in the manifest and also listed in
            // PERMISSION_USES produce lines, e.g. CAMERA plus both storage permissions give two
            // lines.
            String[] asked = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) {
                for (String permission : asked) {
                    if (PERMISSION_USES.containsKey(permission)) {
                        lines.add(PERMISSION_USES.get(permission));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LauncherLog.i("读取权限失败: " + e.getMessage());
        }
        // Covers both a failed package lookup and a manifest with no listed permissions.
        if (lines.isEmpty()) {
            return "游戏未申请需要说明的权限";
        }
        return TextUtils.join("\n\n", lines);
    }

    private static String config(String key) {
        // Every launcher text and page address comes from PlatformSdk's config by key.
        return PlatformSdk.config().getConfigStringValue(key);
    }
}

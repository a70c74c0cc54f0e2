/*
 * Turns account features into UI flows for the game. Page methods look up a URL by config key and
 * open it through AccUtils.openConfigPage. Real-name and nickname edits show an AccInputDialog
 * whose submit calls AccountNetwork; on success the dialog closes and the reply map is converted
 * into callback values by text() and number(). System avatars go straight to the network, while
 * custom avatars park the callback in Account.avatarCallback before the photo dialog opens. Every
 * public method uses PlatformSdk.getActivity() as the current activity.
 */
package com.nortator.games.sdk.account;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.OnUserInfoRequestCallback;
import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.ui.dialog.AccInputDialog;
import com.nortator.games.sdk.account.ui.dialog.CameraPhotoDialog;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;

import java.util.Map;

/**
 * 账号功能入口：实名、昵称、头像和账号相关页面
 */
public class DLAccount {

    /**
     * Eagerly created singleton; the class holds no state of its own.
     */
    private static final DLAccount INSTANCE = new DLAccount();

    public static DLAccount sharedInstance() {
        return INSTANCE;
    }

    // 意见反馈
    public void feedback() {
        // If the key has no URL configured, openConfigPage shows a toast and opens nothing.
        AccUtils.openConfigPage(PlatformSdk.getActivity(), "dl_sdk_page_feedback");
    }

    public void openAccountSafety() {
        AccUtils.openConfigPage(PlatformSdk.getActivity(), "dl_sdk_page_account_safety");
    }

    public void unregister() {
        AccUtils.openConfigPage(PlatformSdk.getActivity(), "dl_sdk_page_unregister");
    }

    public void upgradeGuest() {
        AccUtils.openConfigPage(PlatformSdk.getActivity(), "dl_sdk_page_upgrade_guest");
    }

    // 实名认证：填写姓名和身份证号，服务器认证成功后回调
    public void authRealName(final OnRealNameCallback callback) {
        final Activity activity = PlatformSdk.getActivity();
        // The order of the two hints fixes the order of values: values[0] is the name and
        // values[1] the ID number, matching the parameters of AccountNetwork.authRealName.
        new AccInputDialog(activity, "实名认证", new String[]{"请输入真实姓名", "请输入身份证号码"},
                new AccInputDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(final AccInputDialog dialog, String[] values) {
                        AccountNetwork.getInstance().authRealName(activity, values[0], values[1], new OnUserInfoRequestCallback() {
                            @Override
                            public void onRequestSuccess(Map<String, Object> map, Bundle bundle) {
                                // Only success closes the dialog, so after a failure the user can
                                // correct the input and submit again.
                                dialog.dismiss();
                                // Missing text fields become "" and missing or non-numeric numbers
                                // become 0. adult is true only when the map holds Boolean TRUE, so
                                // a string "true" counts as false.
                                callback.onResult(new RealNameInfo(text(map, "idnumber"), text(map, "name"),
                                        text(map, "birthday"), number(map, "status"), text(map, "desc"),
                                        number(map, "times"), Boolean.TRUE.equals(map.get("adult"))));
                            }

                            @Override
                            public void onRequestFailed(int errorCode, String msg) {
                                AccLog.e("实名认证失败:" + errorCode + " " + msg);
                            }
                        });
                    }
                }).show();
    }

    // 修改昵称，hasCoin 表示本次修改需要消耗金币
    public void modifyUserNick(boolean hasCoin, final OnNickCallback callback) {
        final Activity activity = PlatformSdk.getActivity();
        // One hint means one visible input, so values has length 1. hasCoin changes the prompt and
        // is also sent to the server.
        new AccInputDialog(activity, "修改昵称", new String[]{hasCoin ? "请输入新昵称(修改将消耗金币)" : "请输入新昵称"},
                new AccInputDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(final AccInputDialog dialog, String[] values) {
                        AccountNetwork.getInstance().modifyNick(activity, values[0], hasCoin, new OnUserInfoRequestCallback() {
                            @Override
                            public void onRequestSuccess(Map<String, Object> map, Bundle bundle) {
                                dialog.dismiss();
                                callback.onResult(text(map, "nick"), number(map, "nickfield"),
                                        number(map, "nickerror"), number(map, "coin"));
                            }

                            @Override
                            public void onRequestFailed(int errorCode, String msg) {
                                AccLog.e("修改昵称失败:" + errorCode + " " + msg);
                            }
                        });
                    }
                }).show();
    }

    // 修改为系统头像
    public void modifySystemAvatar(String url, final OnAvatarCallback callback) {
        AccountNetwork.getInstance().modifySystemAvatar(PlatformSdk.getActivity(), url, new OnUserInfoRequestCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> map, Bundle bundle) {
                // There is no dialog to dismiss here. A failure is only logged here, because
                // AccountNetwork already shows the toast.
                callback.onResult(text(map, "avatar"), text(map, "avatarurl"));
            }

            @Override
            public void onRequestFailed(int errorCode, String msg) {
                AccLog.e("修改系统头像失败:" + errorCode + " " + msg);
            }
        });
    }

    // 自定义头像：选择拍照或相册，结果经 CameraPhotoUtils 上传后回调 Account.avatarCallback
    public void modifyCustomAvatar(OnAvatarCallback callback) {
        // Must be set before the dialog opens, because the upload result is delivered from a later
        // activity result through this static field; a second call replaces the earlier callback.
        Account.avatarCallback = callback;
        new CameraPhotoDialog(PlatformSdk.getActivity()).show();
    }

    private static String text(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // Example: null gives "" and 5 gives "5".
        return value == null ? "" : String.valueOf(value);
    }

    private static long number(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // Integer or Double values are narrowed with longValue, so 3.7 becomes 3; a string such as
        // "3" yields 0.
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }
}

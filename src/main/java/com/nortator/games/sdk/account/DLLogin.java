/*
 * Starts every login through the channel's startLogin. Each public entry point first sets
 * AccConfig.nowLoginType and channelAutoLogin. startChannelLogin then posts to the UI thread,
 * initialises BiUtils once, shows the loading dialog, and dismisses it before forwarding the
 * channel result to the caller. The constructor subscribes to SyncObserver so that a finished but
 * unsuccessful login also closes the loading dialog. syncRecordInfo stands apart and writes
 * game-supplied accounts to the saved list.
 */
package com.nortator.games.sdk.account;

import android.app.Activity;
import android.text.TextUtils;

import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.ArrayList;

/**
 * 登录入口。vivo渠道的登录界面就是渠道自己的登录，所有登录方式都走渠道的 startLogin
 */
public class DLLogin {

    /**
     * Created lazily under the class lock in sharedInstance.
     */
    private static DLLogin instance;
    /**
     * Read and written only inside the UI-thread runnable, so BiUtils.init runs once per instance.
     */
    private boolean biInit = false;

    public static synchronized DLLogin sharedInstance() {
        if (instance == null) {
            instance = new DLLogin();
        }
        return instance;
    }

    private DLLogin() {
        // 登录结束但未成功（失败、取消、退出、超时）时关闭等待弹窗
        SyncObserver.getInstance().addListener(new SyncObserver.OnSyncListener() {
            @Override
            public void onSyncUpdate(int type, boolean success, int from) {
                // Type 2 with success false is what AccUtils.loginFail sends, so failures reported
                // that way close the loading dialog without going through startLogin's callback.
                if (type == 2 && !success) {
                    PlatformSdk.dismissLoading();
                }
            }
        });
    }

    public void login(int loginType, OnLoginCallback callback) {
        AccConfig.nowLoginType = loginType;
        AccConfig.channelAutoLogin = false;
        startChannelLogin(callback);
    }

    // 使用保存的登录类型，保存过token时为自动登录
    public void login(OnLoginCallback callback) {
        Activity activity = PlatformSdk.getActivity();
        AccConfig.nowLoginType = AccSharedUtils.getLoginType(activity);
        // Auto login is flagged only when a non-empty SDK token is saved. reLogin clears the
        // token, so a later login() is not automatic until a new token is stored.
        AccConfig.channelAutoLogin = !TextUtils.isEmpty(AccSharedUtils.getSdkToken(activity));
        startChannelLogin(callback);
    }

    // 重新登录：清除保存的登录状态后重新登录
    public void reLogin(OnLoginCallback callback) {
        Activity activity = PlatformSdk.getActivity();
        // Clearing the token and uid first makes AccountNetwork requests send empty credentials
        // until VivoNetwork stores new ones.
        AccSharedUtils.setSdkToken(activity, "");
        AccSharedUtils.setLoginUid(activity, "");
        AccConfig.nowLoginType = AccSharedUtils.getLoginType(activity);
        AccConfig.channelAutoLogin = false;
        startChannelLogin(callback);
    }

    /**
     * isForceLogin and showClose are only logged; the panel is replaced by the channel login.
     */
    public void showLoginPanel(boolean isForceLogin, String tip, boolean showClose, OnLoginCallback callback) {
        AccLog.i("showLoginPanel isForceLogin= " + isForceLogin + " ,showClose= " + showClose);
        Activity activity = PlatformSdk.getActivity();
        if (!TextUtils.isEmpty(tip)) {
            PlatformUtils.showToast(activity, tip);
        }
        AccConfig.nowLoginType = AccSharedUtils.getLoginType(activity);
        AccConfig.channelAutoLogin = false;
        startChannelLogin(callback);
    }

    // 游戏同步账号到SDK的账号列表，并保存登录类型
    public void syncRecordInfo(ArrayList<AccountInfo> accountInfos, int loginType) {
        Activity activity = PlatformSdk.getActivity();
        for (AccountInfo info : accountInfos) {
            // saveAccount skips entries whose account is empty. Every entry is saved with the same
            // login type.
            AccUtils.saveAccount(activity, info, loginType);
        }
        AccSharedUtils.setLoginType(activity, loginType);
    }

    private void startChannelLogin(final OnLoginCallback callback) {
        final Activity activity = PlatformSdk.getActivity();
        // The channel login and the loading dialog touch views, so the work is posted to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!biInit) {
                    BiUtils.getInstance().init(activity);
                    biInit = true;
                }
                PlatformSdk.showLoading(activity);
                PlatformSdk.getChannel().startLogin(activity, new OnLoginCallback() {
                    @Override
                    public void onResult(LoginResultInfo info) {
                        AccLog.i("登录结果:" + info);
                        PlatformSdk.dismissLoading();
                        if (callback != null) {
                            callback.onResult(info);
                        }
                    }
                });
            }
        });
    }
}

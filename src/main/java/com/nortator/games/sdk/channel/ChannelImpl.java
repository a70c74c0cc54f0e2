/*
 * Connects the account layer to the VivoUnionSDK. initSdk marks guest creation as allowed, reports
 * privacy consent and caches the install-source text; startLogin registers account callbacks,
 * opens the SDK login and arms a 10-second timer. A successful SDK login triggers a real-name
 * query whose result, with the auth token and cached install source, goes to
 * VivoNetwork.requestLogin, and the server's VERIFY_TOKEN is then handed to the stored login
 * callback. Failure, cancel, logout and the timer all clear AccConfig.channelAutoLogin and notify
 * SyncObserver the same way. initSdk should run before startLogin so that channelInfo can be
 * filled.
 */
package com.nortator.games.sdk.channel;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.channel.network.VivoNetwork;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.guestlogin.network.GuestNetwork;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.DynamicShortcutsCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * @description: vivo渠道-实现类
 */
public class ChannelImpl extends AbstractChannel {

    /**
     * Stays empty until the getChannelInfo callback fires, so a login that finishes first sends an
     * empty install source to the server.
     */
    private static String channelInfo = "";
    /**
     * Static so the callback outlives startLogin and is read when the server login finishes; each
     * startLogin call replaces it.
     */
    private static OnLoginCallback loginCallback;

    @Override
    protected void onAppCreate() {
        VVLog.i("VV渠道-初始化appId = " + DLCore.config().getConfigStringValue("dl_sdk_vivo_appid"));
    }

    @Override
    public void initSdk(Activity activity) {
        PlatformSharedUtils.setGuestIsCanCreate(activity, "1");

        //同意隐私协议，调用setDynamicShortcuts
        VivoUnionSDK.onPrivacyAgreed(activity);
        VivoUnionSDK.setDynamicShortcuts(activity, true, new DynamicShortcutsCallback() {
            @Override
            public void onDynamicShortcutsStatus(int status) {
                VVLog.i("set dynamic shortcuts status:" + status);
            }
        });

        //获取安装来源信息
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String result) {
                VVLog.d("获取安装来源信息 result = " + result);
                // A null result is stored as empty text, so requestLogin never passes null.
                channelInfo = (result == null) ? "" : result;
            }
        });

    }

    @Override
    public void startLogin(final Activity activity, final OnLoginCallback loginCallback) {
        VVLog.i("调用startLogin()接口,activity = " + activity.getClass() + " ,channelAutoLogin= " + AccConfig.channelAutoLogin);

        ChannelImpl.loginCallback = loginCallback;
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, final String openId, final String authToken) {
                VVLog.i("SDK登录成功,openId= " + openId
                        + " ,channelAutoLogin= " + AccConfig.channelAutoLogin);
                // Runs only after the SDK login succeeds; the auth token is held until this query
                // answers.
                VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
                    @Override
                    public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                        // Age 17 gives isAdult false and 18 gives true; both the adult flag and
                        // the real-name flag go to the server in the request bundle.
                        VVLog.i("防沉迷查询,isRealName= " + isRealName + " ,age= " + age);
                        //防沉迷查询,age >= 18 视为成年
                        requestLogin(activity, authToken, isRealName, (age >= 18));
                    }

                    @Override
                    public void onGetRealNameInfoFailed() {
                        VVLog.e("防沉迷查询失败");
                        PlatformUtils.showToast(activity, "实名认证失败，无法登录游戏");
                        AccConfig.channelAutoLogin = false;
                        SyncObserver.getInstance().onSyncUpdate(2, false, 1);
                    }
                });
            }

            @Override
            public void onVivoAccountLogout(int result) {
                AccConfig.channelAutoLogin = false;
                SyncObserver.getInstance().onSyncUpdate(2, false, 1);
                VVLog.i("退出登录状态");
            }

            @Override
            public void onVivoAccountLoginCancel() {
                AccConfig.channelAutoLogin = false;
                //登录取消不进行自动登录
                SyncObserver.getInstance().onSyncUpdate(2, false, 1);
                VVLog.i("登录取消");
            }
        });

        VivoUnionSDK.login(activity);

        //10秒倒计时,关闭自动登录限制
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted on every startLogin call and runs whatever the login outcome, so
                // auto-login is cleared at most 10 seconds after login starts, even if no callback
                // arrives.
                VVLog.i("倒计时结束,关闭自动登录限制,channelAutoLogin = " + AccConfig.channelAutoLogin);
                AccConfig.channelAutoLogin = false;
                SyncObserver.getInstance().onSyncUpdate(2, false, 1);
            }
        }, 10000);
    }

    private void requestLogin(final Activity activity, final String authToken,
                              final boolean isRealName, final boolean isAdult) {
        //防沉迷查询data
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_REAL_NAME", isRealName);
        bundle.putBoolean("IS_ADULT", isAdult);

        // channelInfo is read when the request is sent, not when startLogin ran.
        VivoNetwork.requestLogin(activity, authToken, channelInfo, bundle, new OnRequestCallback() {
            @Override
            public void onRequestSuccess(final Object o, final Bundle bundle) {
                // The bundle here is the server response, which shadows the request bundle built
                // above; its VERIFY_TOKEN becomes the token in the login result. The work is
                // posted through getHandler() rather than run inside the network callback.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        VVLog.i("回调给游戏登录成功 ,channelAutoLogin= " + AccConfig.channelAutoLogin + " ,Bundle= " + bundle.toString());
                        AccConfig.channelAutoLogin = false;
                        // 一键试玩登录
                        if (VVConfig.LOGIN_ACTION == 2) {
                            // Reset to 1 before GuestNetwork.startGuestLogin takes over, so on
                            // this path the login callback is not called and fragments are not
                            // closed.
                            VVConfig.LOGIN_ACTION = 1;
                            GuestNetwork.startGuestLogin();
                            return;
                        }

                        if (loginCallback != null) {
                            loginCallback.onResult(new LoginResultInfo(0, 4, bundle.getString("VERIFY_TOKEN"),
                                    ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage()));
                        }

                        // 关闭相关Fragment
                        if (activity instanceof FragmentActivity) {
                            AccUtils.closeAllFragment2(((FragmentActivity) activity));
                        }
                    }
                });
            }

            @Override
            public void onRequestFailed(int errorCode, String msg) {
                VVLog.e("登录请求回调失败:" + msg);
                // Unlike success, a failure shows the server message as a toast and notifies
                // SyncObserver.
                AccConfig.channelAutoLogin = false;
                PlatformUtils.showToast(activity, msg);
                SyncObserver.getInstance().onSyncUpdate(2, false, 1);
            }
        });
    }

    @Override
    public void exit(Activity activity) {
        DLVivoSdk.exit(activity);
    }

    @Override
    public void onDestroy() {
        PlatformSdk.dismissLoading();
    }
}

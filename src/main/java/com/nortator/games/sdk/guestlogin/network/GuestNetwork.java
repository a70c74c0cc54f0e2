/*
 * Runs the guest-account login request and turns the server reply into one of three outcomes:
 * login success, a real-name dialog, or an error dialog or toast. guestLogin stores its arguments
 * in static fields and then calls startGuestLogin, which reads only those fields. guestLogin must
 * therefore run first, and a later startGuestLogin call repeats the request with the last stored
 * arguments. The HTTP callback passes the reply body to createLoginResult, which branches into
 * loginSuccessManager or resultErrorManager. Failures reach the OnRequestCallback only when
 * AccUtils.isNoPage accepts the bundle's LOGIN_PAGE value.
 */
package com.nortator.games.sdk.guestlogin.network;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.ui.fragment.LoginFragment;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.channel.VVLog;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//本机账号请求网络相关类
public class GuestNetwork {
    /**
     * These fields hold the latest guestLogin call and are shared by every caller. The request
     * callback reads them when the reply arrives, so a newer guestLogin call made before then
     * changes what that reply uses.
     */
    private static Activity activity;
    private static FragmentHandleAble fragmentHandleAble;
    private static Bundle arguments;
    private static DialogFragment fragment;
    private static OnRequestCallback listener;

    /**
     * 本机账号请求登录类
     */
    public static void guestLogin(Activity activity, DialogFragment fragment, Bundle arguments, FragmentHandleAble fragmentHandleAble, OnRequestCallback listener) {
        // arguments must be non-null, because it is logged before anything is checked.
        VVLog.d("本机账号登录->" + arguments.toString());
        GuestNetwork.activity = activity;
        GuestNetwork.fragment = fragment;
        GuestNetwork.arguments = arguments;
        GuestNetwork.fragmentHandleAble = fragmentHandleAble;
        GuestNetwork.listener = listener;

        startGuestLogin();
    }

    public static void startGuestLogin() {
        // A missing required field aborts the request: the login is reported failed and, for a
        // FragmentActivity, all of its fragments are closed. fragment and arguments are not
        // checked here.
        if (activity == null || fragmentHandleAble == null || listener == null) {
            VVLog.e("VV登陆成功后请求本机账号登录时,对象为空,登录失败");
            AccUtils.loginFail();
            if (activity != null && activity instanceof FragmentActivity) {
                AccUtils.closeAllFragment2((FragmentActivity) activity);
            }
            return;
        }
        VVLog.d("本机账号登录->拉起本机账号登录");
        //展示等待弹窗
        AccUtils.showLoading(fragmentHandleAble, "");
        //获取bi信息
        String encryption = BiUtils.getInstance().getJson();
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        // The endpoint is the HttpRequest base URL with /sdk/guestlogin appended.
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/guestlogin";
        HttpOption option = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(headers)
                .build();

        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("ignorecreation", PlatformSharedUtils.getGuestIsCanCreate(activity));
        // Sends 0 when the config makes real-name mandatory and 1 otherwise.
        params.put("ignorerealname", PlatformSdk.config().isMustRealName() ? 0 : 1);
        params.put("appinfo", encryption);

        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // Reads the static fields at reply time, not the values from when the request was
                // sent.
                createLoginResult(activity, result, arguments, fragment, fragmentHandleAble, listener);
            }

            @Override
            public void onFailed(int code, String msg) {
                // As with the other errors, the listener hears the failure when no login page is
                // shown.
                PlatformUtils.showToast(activity, msg);
                // A toast always shows, but the listener is told only in the no-page case.
                if (AccUtils.isNoPage(arguments.getString("LOGIN_PAGE"))) {
                    listener.onRequestFailed(code, msg);
                }
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * Parses the reply. Code 0 goes to the real-name check and then success, any other code goes
     * to resultErrorManager, and an empty JSON object or any exception gives a toast plus
     * RESULT_ERROR to the callback in the no-page case.
     */
    private static void createLoginResult(Activity activity, String result, Bundle bundle, DialogFragment fragment, FragmentHandleAble handleAble, OnRequestCallback<LoginBean> callback) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            if (jsonObj.length() > 0) {
                int code = jsonObj.getInt("code");
                if (code == 0) {
                    // parseData's returned bundle replaces the caller's, and later steps read from
                    // it. Bundle.getLong gives 0 for a missing key, so a reply without these keys
                    // counts as status 0, level 0 and ends in login success.
                    bundle = AccountNetwork.getInstance().parseData(bundle, jsonObj);
                    long realNameLevel = bundle.getLong("REAL_NAME_LEVEL");
                    long realNameStatus = bundle.getLong("STATUS");
                    // Example: account enabled, status 3, level 2 opens REAL_NAME_RESULT. Status 0
                    // with level 1 skips the dialog and logs in.
                    if (PlatformSdk.config().isAccountEnable() &&
                            (realNameStatus == 0 || realNameStatus == 3)) {
                        if (realNameLevel != 0 && realNameLevel != 1) {
                            VVLog.e("用户未实名或认证失败,需要实名认证,即将跳转实名页面");
                            bundle.putInt("OPEN_AUTH_LOCATION", 1);
                            //状态为0时跳转实名认证，否则显示实名结果，并关闭fragment
                            handleAble.switchDialog(realNameStatus == 0 ? "AUTH_REAL_NAME" : "REAL_NAME_RESULT", bundle);
                            if (fragment != null && fragment.isVisible()) {
                                fragment.dismissAllowingStateLoss();
                            }
                        } else {
                            VVLog.d("用户未实名或认证失败,服务器返回不弹实名框,处理登录成功逻辑");
                            loginSuccessManager(activity, bundle, fragment, handleAble);
                        }
                    } else {
                        VVLog.d("实名认证成功,处理登录成功逻辑");
                        // This branch runs when the account feature is disabled or the status is
                        // anything other than 0 or 3.
                        loginSuccessManager(activity, bundle, fragment, handleAble);
                    }
                } else {
                    // The raw string is passed on, and resultErrorManager parses it again.
                    resultErrorManager(activity, result, bundle, fragment, handleAble, callback);
                }
            } else {
                PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                if (AccUtils.isNoPage(bundle.getString("LOGIN_PAGE"))) {
                    callback.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
            }
        } catch (Exception e) {
            // Catches malformed JSON, a missing code, and exceptions thrown by resultErrorManager.
            VVLog.e("登录完成后处理出现异常:" + e.toString());
            PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
            if (AccUtils.isNoPage(bundle.getString("LOGIN_PAGE"))) {
                callback.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
            }
        }
    }

    /**
     * Saves the token, user id and login type, records the account, then hands the bundle to
     * handleAble.loginSuccess.
     */
    private static void loginSuccessManager(Activity activity, Bundle bundle, DialogFragment fragment, FragmentHandleAble handleAble) {
        VVLog.i("登录成功的类型 = " + AccConfig.nowLoginType);
        VVLog.e("开始处理登录成功后的逻辑:" + bundle.toString());
        //保存登陆的状态
        AccSharedUtils.setSdkToken(activity, bundle.getString("SDK_TOKEN", ""));
        AccSharedUtils.setLoginUid(activity, bundle.getString("USER_ID", ""));
        AccSharedUtils.setLoginType(activity, AccConfig.nowLoginType);
        //更新账号信息到列表
        AccUtils.insertDao(activity, bundle);
        //进入游戏逻辑
        handleAble.loginSuccess(bundle);
        //关闭fragment
        if (fragment != null && !(fragment instanceof LoginFragment) && fragment.isVisible()) {
            fragment.dismissAllowingStateLoss();
        }
    }

    //错误信息统一处理
    private static void resultErrorManager(Activity activity, String result, Bundle bundle, DialogFragment fragment, FragmentHandleAble handleAble, OnRequestCallback callback) throws Exception {
        // A negative code opens an error dialog and closes the current page. Any other code shows
        // a toast and calls back only in the no-page case. Code 0 never arrives here from
        // createLoginResult.
        if (bundle == null) {
            bundle = new Bundle();
        }
        VVLog.e("失败统一处理:" + bundle.toString());
        JSONObject jsonObj = new JSONObject(result);
        int code = jsonObj.getInt("code");
        String message = jsonObj.optString("message");
        String loginPage = bundle.getString("LOGIN_PAGE", "");
        if (code < 0) {
            bundle.putLong("ERROR_CODE", code);
            bundle.putString("ERROR_MSG", message);
            String loginError = "TIP";
            // Example: code -124 gives TIP_RE_LOGIN and skips extrainfo. Code -5 with a non-empty
            // extrainfo object gives TIP_LOGIN_FREEZE. Otherwise the result is TIP.
            if (code == -124) {
                loginError = "TIP_RE_LOGIN";
            } else if (jsonObj.has("extrainfo")) {
                String extrainfo = jsonObj.optString("extrainfo");
                // The literal text "null" is treated the same as an empty value.
                if (!TextUtils.isEmpty(extrainfo) && !"null".equalsIgnoreCase(extrainfo)) {
                    // An extrainfo that is not a JSON object throws here, and createLoginResult's
                    // catch handles it.
                    JSONObject jsonObject = new JSONObject(extrainfo);
                    if (jsonObject.length() > 0) {
                        loginError = "TIP_LOGIN_FREEZE";
                        bundle.putString("EXTRA_INFO_USERID", jsonObject.optString("userid"));
                        bundle.putString("EXTRA_INFO_VIOLATION", jsonObject.optString("violation"));
                        bundle.putString("EXTRA_INFO_DESCRIPTION", jsonObject.optString("description"));
                        bundle.putString("EXTRA_INFO_CONTACTURL", jsonObject.optString("contacturl"));
                    }
                }
            }
            // The dialog receives ERROR_CODE, ERROR_MSG and any EXTRA_INFO_ fields through the
            // bundle.
            handleAble.switchDialog(loginError, bundle);
            //关闭当前登录页面，直接进入登录失败页面
            if (fragment != null && fragment.isVisible()) {
                fragment.dismissAllowingStateLoss();
            }
        } else {
            // Code 130104 replaces the server message with fixed text before the toast.
            if (code == 130104) {
                message = "应相关政策要求，当前不支持本机账号登录，请使用VV账号登录";
            }
            PlatformUtils.showToast(activity, message);
            //本机登录没有页面，需要回调错误信息
            if (AccUtils.isNoPage(loginPage)) {
                if (callback != null) {
                    callback.onRequestFailed(code, message);
                }
            }
        }
    }
}

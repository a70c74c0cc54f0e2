/*
 * Exchanges the channel's auth token for a game-server login. requestLogin sends the token, the
 * channel info, the real-name and adult flags from the bundle, the game and device ids, and
 * BiUtils data. A reply with code zero is merged into the same bundle by parseData; the token, uid
 * and login type are then saved, the account is written to the list, and the caller gets the
 * bundle. Non-zero codes and parse errors go to onRequestFailed without touching saved state.
 */
package com.nortator.games.sdk.channel.network;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.channel.VVLog;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * vivo渠道登录后，用vivo的authToken向游戏服务器登录
 */
public class VivoNetwork {

    public static void requestLogin(final Activity activity, String authToken, String channelInfo,
                                    final Bundle bundle, final OnRequestCallback<LoginBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("authtoken", authToken);
        params.put("channelinfo", channelInfo);
        // Missing flags read as false and are sent as 0.
        params.put("isrealname", bundle.getBoolean("IS_REAL_NAME") ? 1 : 0);
        params.put("isadult", bundle.getBoolean("IS_ADULT") ? 1 : 0);
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("deviceid", PlatformSdk.config().deviceId());
        // Depends on BiUtils having been initialised, which DLLogin does before calling
        // startLogin.
        params.put("appinfo", BiUtils.getInstance().getJson());
        HttpOption option = new HttpOption.Builder()
                .setUrl(HttpRequest.getInstance().getBaseUrl() + "/sdk/vivologin")
                .build();

        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                Bundle data;
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = jsonObj.getInt("code");
                    if (code != 0) {
                        callback.onRequestFailed(code, jsonObj.optString("message"));
                        return;
                    }
                    // parseData writes into the caller's bundle, so data is that same object with
                    // the server fields added.
                    data = AccountNetwork.getInstance().parseData(bundle, jsonObj);
                } catch (JSONException e) {
                    VVLog.e("vivo登录返回解析异常:" + e);
                    callback.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                    return;
                }
                // 保存登录状态并更新账号列表
                AccSharedUtils.setSdkToken(activity, data.getString("SDK_TOKEN", ""));
                AccSharedUtils.setLoginUid(activity, data.getString("USER_ID", ""));
                // nowLoginType was set by the DLLogin entry point that started this login.
                AccSharedUtils.setLoginType(activity, AccConfig.nowLoginType);
                AccUtils.insertDao(activity, data);
                // 登录数据都在 Bundle 中
                callback.onRequestSuccess(null, data);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onRequestFailed(code, msg);
            }

            @Override
            public void onFinish() {
                VVLog.d("vivo登录请求结束");
            }
        });
    }
}

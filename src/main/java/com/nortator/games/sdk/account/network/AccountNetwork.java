/*
 * Sends account-info requests and turns the replies into callbacks. Each public method builds its
 * own parameters and hands them to request(). request() adds the saved sdktoken, userid and
 * gameid, shows the loading dialog, and posts to the base URL plus the path. It then parses the
 * reply: an unparseable body or a missing code becomes RESULT_ERROR, a non-zero code is reported
 * with the server message, and code 0 yields the data object as a map plus a Bundle from
 * parseData. VivoNetwork also reuses parseData for login replies.
 */
package com.nortator.games.sdk.account.network;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.interfaces.OnUserInfoRequestCallback;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号信息相关请求：实名、昵称、头像。服务器返回 {"code":0,"data":{...}}，非0时带 "message"
 */
public class AccountNetwork {

    /**
     * Stateless eager singleton.
     */
    private static final AccountNetwork INSTANCE = new AccountNetwork();

    public static AccountNetwork getInstance() {
        return INSTANCE;
    }

    /**
     * 把登录返回的 data 写入 bundle，只写返回中有的字段
     */
    public Bundle parseData(Bundle bundle, JSONObject jsonObj) {
        // A null bundle gets a fresh one, so callers may pass an existing Bundle to add fields to,
        // as VivoNetwork does.
        if (bundle == null) {
            bundle = new Bundle();
        }
        JSONObject data = jsonObj.optJSONObject("data");
        // With no data object, the bundle is returned as given, with no fields added.
        if (data == null) {
            return bundle;
        }
        // Pairs of server key and Bundle key. For example, data {"sdktoken":"t"} puts
        // SDK_TOKEN="t", while a key missing from data leaves any existing Bundle entry untouched.
        String[][] keys = {{"verifytoken", "VERIFY_TOKEN"}, {"sdktoken", "SDK_TOKEN"}, {"userid", "USER_ID"},
                {"account", "ACCOUNT"}, {"nick", "NICK"}, {"avatarurl", "AVATAR"}};
        for (String[] key : keys) {
            if (data.has(key[0])) {
                bundle.putString(key[1], data.optString(key[0]));
            }
        }
        if (data.has("status")) {
            // optLong converts numeric strings too; a non-numeric value gives 0.
            bundle.putLong("STATUS", data.optLong("status"));
        }
        if (data.has("realnamelevel")) {
            bundle.putLong("REAL_NAME_LEVEL", data.optLong("realnamelevel"));
        }
        return bundle;
    }

    public void authRealName(Activity activity, String name, String idNumber, OnUserInfoRequestCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("idnumber", idNumber);
        request(activity, "/sdk/realname", params, callback);
    }

    public void modifyNick(Activity activity, String nick, boolean hasCoin, OnUserInfoRequestCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("nick", nick);
        // Sent as 1 or 0 rather than as a boolean.
        params.put("hascoin", hasCoin ? 1 : 0);
        request(activity, "/sdk/modifynick", params, callback);
    }

    public void modifySystemAvatar(Activity activity, String avatarUrl, OnUserInfoRequestCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("avatarurl", avatarUrl);
        request(activity, "/sdk/systemavatar", params, callback);
    }

    public void modifyCustomAvatar(Activity activity, String base64, OnUserInfoRequestCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The image is sent as a Base64 string inside the params.
        params.put("image", base64);
        request(activity, "/sdk/customavatar", params, callback);
    }

    // 带上登录信息请求，失败时提示服务器返回的信息
    private void request(final Activity activity, String path, HashMap<String, Object> params,
                         final OnUserInfoRequestCallback callback) {
        // These are added last, so they overwrite any caller value with the same key. They are
        // read fresh on each call, so requests made after reLogin carry empty ones.
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("userid", AccSharedUtils.getLoginUid(activity));
        params.put("gameid", PlatformSdk.config().gameId());
        HttpOption option = new HttpOption.Builder()
                .setUrl(HttpRequest.getInstance().getBaseUrl() + path)
                .build();
        // Paired with the dismiss in onFinish.
        PlatformSdk.showLoading(activity);
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObj;
                int code;
                try {
                    jsonObj = new JSONObject(result);
                    // getInt throws when code is missing or not numeric, which sends the reply
                    // down the RESULT_ERROR path.
                    code = jsonObj.getInt("code");
                } catch (JSONException e) {
                    AccLog.e("AccountNetwork 解析返回异常:" + e);
                    // Calling onFailed directly reuses its log, toast and failure callback.
                    onFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                    return;
                }
                if (code != 0) {
                    onFailed(code, jsonObj.optString("message"));
                    return;
                }
                // A missing data object gives an empty map and a bundle with no fields.
                callback.onRequestSuccess(toMap(jsonObj.optJSONObject("data")), parseData(new Bundle(), jsonObj));
            }

            @Override
            public void onFailed(int code, String msg) {
                AccLog.e("AccountNetwork 请求失败,code= " + code + " ,msg= " + msg);
                // The server message is shown as a toast before the caller is told.
                PlatformUtils.showToast(activity, msg);
                callback.onRequestFailed(code, msg);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    private static Map<String, Object> toMap(JSONObject data) {
        Map<String, Object> map = new HashMap<>();
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, data.opt(key));
            }
        }
        return map;
    }
}

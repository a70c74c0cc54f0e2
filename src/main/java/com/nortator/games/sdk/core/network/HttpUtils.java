/*
 * Request helpers: reports the active network type and builds the header that lists encrypted
 * parameter names.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    // 请求头：标明哪些参数是加密(AES + Base64)后的值，服务端据此解密
    private static final String HEADER_ENCODE_PARAMS = "encodeparams";

    /**
     * 当前网络类型："wifi"、"mobile"，无网络或其他类型为 ""
     */
    public static String getNetType(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without an active, connected network the result is "".
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
        } catch (SecurityException e) {
            // 没有网络状态权限
        }
        // Also reached for other connected types, such as Ethernet.
        return "";
    }

    /**
     * 生成请求头，列出加密传输的参数名(逗号分隔)
     */
    public static Map<String, Object> setEncodeHeaders(String... encodedParams) {
        // For example, ("phone", "pwd") gives {encodeparams: "phone,pwd"}, and no arguments give
        // an empty map; the map can be passed to HttpOption.Builder.setHeaders, which copies its
        // entries.
        Map<String, Object> headers = new HashMap<>();
        if (encodedParams != null && encodedParams.length > 0) {
            headers.put(HEADER_ENCODE_PARAMS, TextUtils.join(",", encodedParams));
        }
        return headers;
    }
}

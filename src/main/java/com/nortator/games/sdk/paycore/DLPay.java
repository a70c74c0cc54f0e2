/*
 * Starts a channel payment from a JSON order string. pay parses the order on the caller's thread
 * and asks the vivo union SDK for the player's real-name status; only from that SDK callback does
 * startPay run, handing a RealNameInfo to the game's callback first and then the order fields to
 * DLVivoSdk.doSdkPay. The shared instance also exposes a DLPayCallback that shows the payment
 * outcome as a toast.
 */
package com.nortator.games.sdk.paycore;

import android.app.Activity;

import com.nortator.games.sdk.channel.DLVivoSdk;
import com.nortator.games.sdk.channel.VVLog;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付入口：先查询玩家实名信息回调给游戏，再发起渠道支付
 */
public class DLPay {

    private static final DLPay INSTANCE = new DLPay();

    // 支付结果提示玩家
    private final DLPayCallback payCallback = new DLPayCallback() {
        @Override
        public void payComplete(boolean success) {
            PlatformUtils.showToast(PlatformSdk.getActivity(), success ? "支付成功" : "支付未完成");
        }
    };

    private DLPay() {
    }

    public static DLPay sharedInstance() {
        return INSTANCE;
    }

    public DLPayCallback getPayCallback() {
        return payCallback;
    }

    /**
     * order: JSON with appId, cpOrderId, productName, productDesc, orderAmount, signature, extUid,
     * notifyUrl, extInfo (a missing field is sent empty; the channel judges the order). Text that
     * is not a JSON object tells the player and starts no payment.
     */
    public void pay(String order, final OnRealNameCallback callback) {
        final Activity activity = PlatformSdk.getActivity();
        final JSONObject json;
        try {
            // A null order becomes an empty string, which also fails to parse, so null ends here
            // with the toast and no real-name query.
            json = new JSONObject(order == null ? "" : order);
        } catch (JSONException e) {
            VVLog.e("订单格式错误: " + order);
            PlatformUtils.showToast(activity, "订单信息有误，无法支付");
            return;
        }
        // 渠道账号的实名信息(防沉迷查询)，只有实名状态和年龄
        VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                // The last argument is true only when the account is real-named and age is at
                // least 18; for example a real-named 17-year-old gets 1, "已实名" and false.
                startPay(json, callback, new RealNameInfo("", "", "", isRealName ? 1 : 0,
                        isRealName ? "已实名" : "未实名", 0, isRealName && age >= 18));
            }

            @Override
            public void onGetRealNameInfoFailed() {
                VVLog.e("支付前实名查询失败");
                // A failed query does not stop the payment: the player is treated as not
                // real-named and not adult, and startPay still runs.
                startPay(json, callback, new RealNameInfo("", "", "", 0, "未实名", 0, false));
            }
        });
    }

    private void startPay(JSONObject json, OnRealNameCallback callback, RealNameInfo info) {
        if (callback != null) {
            // The game hears the real-name result before the payment call is made; a null callback
            // just skips this step.
            callback.onResult(info);
        }
        DLVivoSdk.doSdkPay(json.optString("appId"), json.optString("cpOrderId"), json.optString("productName"),
                json.optString("productDesc"), json.optString("orderAmount"), json.optString("signature"),
                json.optString("extUid"), json.optString("notifyUrl"), json.optString("extInfo"));
    }
}

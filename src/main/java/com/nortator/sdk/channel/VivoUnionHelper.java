package com.nortator.sdk.channel;

import android.content.Context;
import android.util.Log;

import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Collections;
import java.util.List;

/**
 * vivo 联运SDK的订单接口
 */
public class VivoUnionHelper {

    // 注册缺失订单监听
    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        VivoUnionSDK.registerMissOrderEventHandler(context, handler);
    }

    // 上报订单完成（按交易号）
    public static void reportOrderComplete(List<String> transNoList) {
        VivoUnionSDK.reportOrderComplete(transNoList);
    }

    /**
     * Reports one order complete once its goods are delivered; an undelivered order stays open so
     * the SDK hands it on again.
     */
    public static void reportOrderComplete(String transNo, boolean delivered) {
        if (!delivered) {
            Log.i("VivoUnionHelper", "order not delivered, transNo = " + transNo);
            return;
        }
        reportOrderComplete(Collections.singletonList(transNo));
    }
}

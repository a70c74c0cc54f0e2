/*
 * Static wrapper around the VivoUnionSDK for payment, role and login reporting, and exit. init
 * stores the Activity that doSdkPay and reportLoginResult use, so it must be called first; without
 * it, doSdkPay fails at once. Payment builds a VivoPayInfo from the caller's strings on the UI
 * thread, and the SDK result is reduced to a single boolean sent to the pay callback held by
 * DLPay.
 */
package com.nortator.games.sdk.channel;

import android.app.Activity;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

public class DLVivoSdk {

    /**
     * Held statically until init is called again; payments and login reports run against this
     * Activity.
     */
    private static Activity mActivity;
    /**
     * False until setIsSupportGuest is called.
     */
    private static boolean isSupportGuest;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * 支付
     */
    public static void doSdkPay(
            final String appId,
            final String cpOrderId,
            final String productName,
            final String productDesc,
            final String orderAmount,
            final String signature,
            final String extUid,
            final String notifyUrl,
            final String extInfo) {
        // The pay callback is read when doSdkPay is called, not when the result arrives, so
        // replacing it during a payment does not change where that payment's result goes.
        final DLPayCallback mCallback = DLPay.sharedInstance().getPayCallback();
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VVLog.i("VV渠道开始支付, cpOrderId = " + cpOrderId);

                    //VIVO 支付
                    VivoPayInfo mInfo = new VivoPayInfo.Builder()
                            .setAppId(appId)
                            .setCpOrderNo(cpOrderId)
                            .setProductName(productName)
                            .setProductDesc(productDesc)
                            .setOrderAmount(orderAmount)
                            .setVivoSignature(signature)
                            .setExtUid(extUid)
                            .setNotifyUrl(notifyUrl)//游戏通知回调地址
                            .setExtInfo(extInfo)//透传参数
                            .build();

                    VivoUnionSDK.payV2(mActivity, mInfo, new VivoPayCallback() {
                        @Override
                        public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                            // Result code 0 counts as success, -1 as cancel and any other value as
                            // failure; cancel and failure both report false.
                            if (resultCode == 0) {
                                VVLog.i("支付成功,orderId = " + cpOrderId);
                                List<String> orderIdList = new ArrayList<String>();
                                // On success the SDK transaction number, not cpOrderId, is
                                // reported as complete before the game's callback is told.
                                orderIdList.add(orderResultInfo.getTransNo());
                                VivoUnionSDK.reportOrderComplete(orderIdList);
                                if (null != mCallback)
                                    mCallback.payComplete(true);
                            } else if (resultCode == -1) {
                                VVLog.i("支付取消,orderId = " + cpOrderId);
                                if (null != mCallback)
                                    mCallback.payComplete(false);
                            } else {
                                VVLog.i("支付失败,orderId = " + cpOrderId);
                                if (null != mCallback)
                                    mCallback.payComplete(false);
                            }
                        }
                    });
                }
            });
        } else {
            // Without init there is no Activity to pay from, so the callback gets false straight
            // away.
            VVLog.e("未登录成功,支付未初始化,无法支付, cpOrderId = " + cpOrderId);
            if (null != mCallback)
                mCallback.payComplete(false);
        }
    }

    /**
     * 上报玩家角色信息
     */
    public static void reportRoleInfo(String roleId,
                                      String roleName,
                                      String roleLevel,
                                      String zoneId,
                                      String zoneName) {
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleId, roleName, roleLevel, zoneId, zoneName));
    }

    public static void reportLoginResult(String userName, String Token) {
        VivoUnionSDK.reportLoginResult(mActivity, userName, Token);
    }

    public static void exit(Activity activity) {
        // Only a confirmed exit reaches PlatformSdk.onExit; cancelling does nothing.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                PlatformSdk.onExit();
            }

            @Override
            public void onExitCancel() {

            }
        });
    }

    public static void setIsSupportGuest(boolean isSupportGuest) {
        DLVivoSdk.isSupportGuest = isSupportGuest;
    }

    public static boolean isSupportGuest() {
        return isSupportGuest;
    }
}

/*
 * Wraps vivo union SDK calls for the Cocos2d-x game: registering a missed-order handler, quitting,
 * guest support and payment with real-name results. init stores the activity that the other calls
 * use, and destroy clears it. Payment results go back to Lua on the GL thread. Missed orders
 * delivered by the SDK are reported back as complete through VivoUnionHelper.
 */
package com.nortator.sdk.channel;

import android.util.Log;

import com.nortator.games.sdk.channel.DLVivoSdk;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.paycore.DLPay;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ChannelSdkUtil {

    private static Cocos2dxActivity thisActivity = null;

    /**
     * Keeps the missed-order handler registered once, even when initVivoUnionSdk is called again.
     */
    private static boolean bInitSdk = false;

    // 缺失订单监听
    private static MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler
            () {

        // The SDK passes a raw List, which checkOrder reads as OrderResultInfo entries.
        @Override
        public void process(List data) {
            checkOrder(data);
        }
    };


    public static void init(Cocos2dxActivity activity)
    {
        thisActivity = activity;
    }

    /**
     * Relies on init having stored the activity, because registration uses it.
     */
    public static void initVivoUnionSdk() {
        if (bInitSdk){
            return;
        }
        VivoUnionHelper.registerMissOrderEventHandler(thisActivity, mMissOrderEventHandler);
        bInitSdk = true;
    }

    public static void destroy()
    {
        thisActivity = null;
    }

    public static void onResume()
    {

        if (thisActivity == null) {
            return;
        }

    }

    public static void onPause()
    {

        if (thisActivity == null) {
            return;
        }

    }

    public static void doSdkSubmitUserInfo() {

    }

    /**
     * Does nothing before init or after destroy. Otherwise the SDK exit runs on the UI thread.
     */
    public static void doSdkQuit() {
        if (thisActivity==null) {
            return;
        }

        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLVivoSdk.exit(thisActivity);
            }
        });
    }

    public static boolean isSupportGuest() {
        return DLVivoSdk.isSupportGuest();
    }

    public static void doSdkPay(String paraToken) {

        Log.i("ghome", "doSdkPay");

        DLPay.sharedInstance().pay(paraToken, new OnRealNameCallback() {

            /**
             * 实名认证回调
             *
             * @param realNameInfo 实名认证结果
             */
            @Override
            public void onResult(RealNameInfo realNameInfo) {
                // The fields are read here, before posting, so the GL-thread runnable only uses
                // the captured values.
                String idNumber = realNameInfo.getIdNumber();
                String name = realNameInfo.getName();
                String date = realNameInfo.getDate();
                long status = realNameInfo.getStatus();
                boolean adult = realNameInfo.getAdult();
                thisActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Lua receives the five values as separate global calls in a fixed order:
                        // id number, name, adult flag, status, then date. Lua must assemble them
                        // in that order.
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param1", idNumber);
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param2", name);
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param3", String.valueOf(adult));
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param4", String.valueOf(status));
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param5", date);
                    }
                });
            }
        });


    }

    /**
     * Gathers the transaction number of every order and reports them complete in one call. A null
     * or empty list reports nothing.
     */
    public static void checkOrder(List<OrderResultInfo> list) {

        if (list == null || list.isEmpty()) {
            return;
        }

        List<String> transNoList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            transNoList.add(list.get(i).getTransNo());
        }
        VivoUnionHelper.reportOrderComplete(transNoList);
    }

    /**
     * Reports a single order's transaction number as complete, passing true to the helper.
     */
    private static void sendProp(OrderResultInfo info) {
        VivoUnionHelper.reportOrderComplete(info.getTransNo(),true);
    }

}

/*
 * Stand-in for the game's native (C++) side behind PlatformFunction's native methods, which the
 * engine would load. Robolectric instruments PlatformFunction and routes each native method here;
 * each answers the way the game does, by calling the matching on*Complete, and logs the call.
 */
package org.cocos2dx.lua;

import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nortator.chinachess.ParameterConfig;
import com.nortator.chinachess.PlatformFunction;
import com.nortator.games.sdk.core.DLCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@Implements(PlatformFunction.class)
public class NativeGameSide {

    /**
     * Kept apart from the Lua bridge's tag, so Start.report can print these calls as "native <-"
     * lines.
     */
    public static final String TAG = "Cocos2dxNative";
    // 商城商品与支付方式, 游戏自己的数据
    static final String GOODS = "[{\"goodsId\":\"coin_60\",\"price\":6,\"price_fen\":600,\"goodName\":\"60金币\"},"
            + "{\"goodsId\":\"coin_300\",\"price\":30,\"price_fen\":3000,\"goodName\":\"300金币\"}]";
    /**
     * Handed to Lua verbatim by doGetPayInfo, as GOODS is by doGetCoinInfo.
     */
    static final String PAYMENTS = "[{\"payment\":1,\"name\":\"vivo支付\"}]";

    private static void called(String what) {
        // ShadowLog keeps this entry, and Start reads it back from there.
        Log.i(TAG, what);
    }

    // 游戏登录后的用户: 最近一次登录回调给lua的校验token
    private static String loggedInUser() {
        // Empty means no login was seen, which doAttachLogin reports as failure.
        String user = "";
        // The whole bridge log is scanned without stopping, so the latest match wins: tokens a
        // then b give b.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(org.cocos2dx.lib.Cocos2dxLuaJavaBridge.TAG)) {
            if (item.msg.startsWith("Java_call_login_back_param2 ")) {
                user = item.msg.substring("Java_call_login_back_param2 ".length());
            }
        }
        return user;
    }

    @Implementation
    protected static void doReportEvent(String eventType, String serviceId, String serviceType, String role, int level, String callId) {
        called("doReportEvent " + eventType + " " + callId);
        PlatformFunction.onReportEventComplete(true, callId);
    }

    @Implementation
    protected static void doAttachLogin(String callId) {
        called("doAttachLogin " + callId);
        String user = loggedInUser();
        // Succeeds exactly when a token was found. The error text is set only on failure, and the
        // token goes back as the user.
        PlatformFunction.onLoginComplete(!user.isEmpty(), user.isEmpty() ? "未登录" : "", user, callId);
    }

    @Implementation
    protected static void doBuyCoin(int goodMoney, String goodsId, int action, String callId) {
        // Always answers failure, with zero for the last two numbers and goodsId and goodMoney
        // echoed, so a purchase never credits coins.
        called("doBuyCoin " + goodsId + " " + callId);
        // 支付走渠道SDK, 未支付则不加金币
        PlatformFunction.onBuyCoinComplete(false, "支付未完成", callId, goodsId, goodMoney, 0, 0);
    }

    @Implementation
    protected static void doGetMainGameInfo(String callId) {
        called("doGetMainGameInfo " + callId);
        // Integer.parseInt throws NumberFormatException when the configured gameId is not a plain
        // integer; no callback then reaches Lua.
        PlatformFunction.onGetMainGameInfoComplete(true, callId, ParameterConfig.getChannelId(), "1",
                LuajHelper.getVersion(), Integer.parseInt(DLCore.config().gameId()),
                DLCore.config().getConfigStringValue("app_name"), "1");
    }

    @Implementation
    protected static void doGetDeviceInfo(String callId) {
        called("doGetDeviceInfo " + callId);
        // Requires a launched activity: with AppActivity.sInstance null, this throws before any
        // callback.
        DisplayMetrics metrics = AppActivity.sInstance.getResources().getDisplayMetrics();
        // Battery level is scaled by 100 and truncated, so 0.5 gives 50 and 0.999 gives 99.
        PlatformFunction.onGetDeviceInfoComplete(true, callId, PlatformFunction.getMobileId(), LuajHelper.getModel(),
                LuajHelper.getDiveceName(), PlatformFunction.checkIsEmulator(), LuajHelper.hasNotch(),
                Build.VERSION.SDK_INT, metrics.widthPixels, metrics.heightPixels,
                LuajHelper.getInternetConnectionStatus(), (int) (PlatformFunction.getBatteryLevel() * 100),
                LuajHelper.getPackageName(), LuajHelper.getChannelAppShopPakage());
    }

    @Implementation
    protected static void doGetCoinInfo(String callId) {
        called("doGetCoinInfo " + callId);
        PlatformFunction.onGetCoinInfoComplete(true, callId, GOODS);
    }

    @Implementation
    protected static void doGetPayInfo(String callId) {
        called("doGetPayInfo " + callId);
        PlatformFunction.onGetPayInfoComplete(true, callId, PAYMENTS);
    }

    @Implementation
    protected static void doPageViewInterceptUrl(String url) {
        // Only logged; nothing goes back to Lua.
        called("doPageViewInterceptUrl " + url);
    }

    @Implementation
    protected static void doPageViewGetMusicSwitch() {
        called("doPageViewGetMusicSwitch");
        // Always reports music on; the sound effect switch below is likewise always on.
        PlatformFunction.onPageViewGetMusicSwitchResult(true);
    }

    @Implementation
    protected static void doPageViewGetSoundEffectSwitch() {
        called("doPageViewGetSoundEffectSwitch");
        PlatformFunction.onPageViewGetSoundEffectSwitchResult(true);
    }

    @Implementation
    protected static void onClosePageView() {
        // Only logged, with no callback.
        called("onClosePageView");
    }

    @Implementation
    protected static void doPageViewShareImage(int platform, int type, String data, String callId) {
        called("doPageViewShareImage " + platform + " " + callId);
        // Echoes the share request's arguments back unchanged.
        PlatformFunction.onPageViewShareImage(platform, type, data, callId);
    }
}

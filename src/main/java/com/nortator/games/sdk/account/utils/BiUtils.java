/*
 * Collects device, app and session fields into an analytics JSON string through a lazily created
 * singleton. init must be called first: it caches the context and most values in static fields,
 * creates a new start_id, and starts an asynchronous OAID lookup. Each getJson call adds values
 * read at call time (device id, local time, login uid, hardware name, network type, package name,
 * OAID) to the cached ones. Before init, the fields keep their initial values and the context is
 * null.
 */
package com.nortator.games.sdk.account.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.UUID;

import org.json.JSONObject;

public class BiUtils {

    /**
     * Null until init runs. While it is null, package_name is written as an empty string and the
     * login uid read logs and yields an empty string.
     */
    private static Context mContext;

    /**
     * 安装唯一ID
     */
    private static String installed_id = "";

    /**
     * 游戏deviceId
     */
    private static String device_id = "";

    /**
     * sdk当前版本
     */
    private static String sdk_version = "1.0.0";

    /**
     * 应用名称
     */
    private static String app_name = "";

    private static String channel = "";

    /**
     * 平台
     */
    private static String platform = "Android";

    /**
     * 游戏id
     */
    private static String game_id = "";

    /**
     * 设备型号
     */
    private static String device_model = "";

    /**
     * 开始id
     */
    private static String start_id = "";
    /**
     * 本地时间
     */
    private static String local_time = "";

    /**
     * 版本号
     */
    private static String app_version_code = "";

    /**
     * 游戏版本名称
     */
    private static String app_version = "";

    /**
     * 玩家id
     */
    private static String user_id = "";
    /**
     * 系统版本
     */
    private static String system_version = "";
    /**
     * 硬件名称
     */
    private static String hardware_name = "";
    /**
     * 屏幕size
     */
    private static String screen_size = "";
    /**
     * 屏幕分辨率
     */
    private static String screen_resolution = "";
    /**
     * 网络类型
     */
    private static String network = "";
    /**
     * 渠道组
     */
    private static String channel_group = "";
    /**
     * 是否模拟器
     */
    private static int emulator = 0;


    /**
     * Set only from the OAID callback, so it stays null until that callback fires.
     */
    private static String mOaid;

    public void init(Context context) {

        mContext = context;

        // The installed id persists across launches through AccSharedUtils, while start_id below
        // is a new UUID on every init call.
        installed_id = AccSharedUtils.getInstallId(context);

        device_id = PlatformSdk.config().deviceId();

        sdk_version = PlatformUtils.getValue(context, "ACCOUNT_SDK_VERSION");

        app_name = PlatformSdk.config().getConfigStringValue("app_name");

        channel = PlatformSdk.config().channel();

        game_id = PlatformSdk.config().gameId();

        device_model = PlatformUtils.getProduct() + " " + PlatformUtils.getModel();

        start_id = UUID.randomUUID().toString();

        // Converts the int version code to a string by concatenating it with an empty string.
        app_version_code = PlatformSdk.config().getVersionCode() + "";

        app_version = PlatformSdk.config().getVersionName();

        system_version = AccUtils.getSystem();

        screen_resolution = PlatformUtils.getResolution(context);

        // The screen size is reported as the same value as the resolution.
        screen_size = screen_resolution;

        channel_group = PlatformSdk.config().getChannelGroup();

        emulator = DLCore.config().isEmulator(context) ? 1 : 0;

        // The result arrives asynchronously. JSON built before the callback fires has a null oaid.
        UMConfigure.getOaid(context, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                mOaid = oaid;
            }
        });
    }

    /**
     * 获取打点json
     */
    public String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("installed_id", installed_id);
            // The device id is read again from the config on every call rather than taken from the
            // cached device_id field.
            jsonObject.put("device_id", PlatformSdk.config().deviceId());
            jsonObject.put("sdk_version", sdk_version);
            jsonObject.put("app_name", app_name);
            jsonObject.put("channel", channel);
            jsonObject.put("platform", platform);
            jsonObject.put("game_id", game_id);
            jsonObject.put("device_model", device_model);
            jsonObject.put("start_id", start_id);
            jsonObject.put("local_time", AccUtils.getTime());
            jsonObject.put("app_version_code", app_version_code);
            jsonObject.put("app_version", app_version);
            // The login uid is read from storage on each call, so it follows logins that happen
            // after init.
            jsonObject.put("user_id", AccSharedUtils.getLoginUid(mContext));
            jsonObject.put("system_version", system_version);
            jsonObject.put("hardware_name", getHardwareName());
            jsonObject.put("screen_size", screen_size);
            jsonObject.put("screen_resolution", screen_resolution);
            jsonObject.put("network", getNetwork());
            jsonObject.put("channel_group", channel_group);
            jsonObject.put("emulator", emulator);
            jsonObject.put("package_name", mContext != null ? mContext.getPackageName() : "");
            // org.json's put with a null value removes the key, so "oaid" is left out of the JSON
            // until the OAID callback has fired.
            jsonObject.put("oaid", mOaid);
        } catch (Exception e) {
            AccLog.e("BiUtils -> getJson() 异常：" + e);
        }
        return jsonObject.toString();
    }

    /**
     * Same payload as getJson(), except that the login uid is stored under the caller-supplied key
     * instead of "user_id".
     */
    public String getJson(String userIdKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("installed_id", installed_id);
            jsonObject.put("device_id", PlatformSdk.config().deviceId());
            jsonObject.put("sdk_version", sdk_version);
            jsonObject.put("app_name", app_name);
            jsonObject.put("channel", channel);
            jsonObject.put("platform", platform);
            jsonObject.put("game_id", game_id);
            jsonObject.put("device_model", device_model);
            jsonObject.put("start_id", start_id);
            jsonObject.put("local_time", AccUtils.getTime());
            jsonObject.put("app_version_code", app_version_code);
            jsonObject.put("app_version", app_version);
            jsonObject.put(userIdKey, AccSharedUtils.getLoginUid(mContext));
            jsonObject.put("system_version", system_version);
            jsonObject.put("hardware_name", getHardwareName());
            jsonObject.put("screen_size", screen_size);
            jsonObject.put("screen_resolution", screen_resolution);
            jsonObject.put("network", getNetwork());
            jsonObject.put("channel_group", channel_group);
            jsonObject.put("emulator", emulator);
            jsonObject.put("package_name", mContext != null ? mContext.getPackageName() : "");
            jsonObject.put("oaid", mOaid);
        } catch (Exception e) {
            AccLog.e("BiUtils -> getJson() 异常：" + e);
        }
        return jsonObject.toString();
    }

    public String getHardwareName() {
        // Falls back to the secondary ABI only when the primary ABI string is empty.
        String hardwareName = Build.CPU_ABI;
        if (TextUtils.isEmpty(Build.CPU_ABI)) {
            hardwareName = Build.CPU_ABI2;
        }
        return hardwareName;
    }

    public String getNetwork() {

        // Re-reads the network type on every call and overwrites the static field. A null or empty
        // result becomes an empty string.
        network = HttpUtils.getNetType(mContext);

        if (TextUtils.isEmpty(network)) {
            network = "";
        }

        return network;
    }

    public String getOAID() {
        return mOaid;
    }

    /**
     * The holder's initializer calls this constructor, and getInstance() returns null there
     * because SingleHolder is still being initialized, so the first construction passes. Any later
     * construction, such as one through reflection, sees the existing instance and throws.
     */
    private BiUtils() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 BiUtils 对象!");
        }
    }

    public static BiUtils getInstance() {
        return BiUtils.SingleHolder.INSTANCE;
    }

    /**
     * The nested holder class is not initialized until getInstance() first touches it, so the
     * instance is created lazily and the JVM's class-initialization locking keeps it to a single
     * instance.
     */
    private static class SingleHolder {
        private static BiUtils INSTANCE = new BiUtils();
    }

}

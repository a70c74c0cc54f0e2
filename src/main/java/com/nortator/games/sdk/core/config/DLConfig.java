/*
 * Loads the bundled JSON config once per instance into a string map and offers typed readers over
 * it, plus app version lookups, a persisted device ID, emulator heuristics and AES helpers with
 * Base64 text. The AES key is read from the same map, so deviceId, syncDeviceId and the crypto
 * helpers all depend on the config having loaded. Signed server responses are checked against an
 * MD5 hex digest before they are decrypted.
 */
package com.nortator.games.sdk.core.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * SDK 配置：assets/dl_sdk_config.json 只读一次；设备ID、加解密、版本信息
 */
public class DLConfig {

    private static final String TAG = "DLConfig";
    private static final String CONFIG_FILE = "dl_sdk_config.json";
    // 部分设备共用的无效 ANDROID_ID
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    /**
     * The application context when one exists, so holding the config does not keep an Activity
     * alive.
     */
    private final Context context;
    private final Map<String, String> values = new HashMap<>();
    /**
     * Volatile so that a flag set on one thread is seen on others; it starts as portrait.
     */
    private volatile boolean isVertical = true;

    public DLConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The whole asset is read into memory before parsing; optString turns numbers, booleans
        // and nested objects into text, so a JSON value of 1 is stored as "1".
        try (InputStream in = this.context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, json.optString(key));
            }
        } catch (Exception e) {
            // A failure leaves the map empty, so every getter returns "" and the boolean flags
            // read as false, instead of the constructor throwing.
            Log.e(TAG, "读取 " + CONFIG_FILE + " 失败: " + e);
        }
    }

    public String getConfigStringValue(String key) {
        // Never returns null: a null key and an absent key both give "".
        String value = key == null ? null : values.get(key);
        return value == null ? "" : value;
    }

    public String channel() {
        return getConfigStringValue("dl_sdk_channel");
    }

    public String gameId() {
        return getConfigStringValue("dl_sdk_game_id");
    }

    public String getChannelGroup() {
        return getConfigStringValue("dl_sdk_channel_group");
    }

    public boolean isMustRealName() {
        // Only the exact text "1" turns this on; "true" or "01" read as false, and isAccountEnable
        // below follows the same rule.
        return "1".equals(getConfigStringValue("dl_sdk_must_real_name"));
    }

    public boolean isAccountEnable() {
        return "1".equals(getConfigStringValue("dl_sdk_account_enable"));
    }

    public void setIsVertical(boolean vertical) {
        isVertical = vertical;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Log.e(TAG, "获取版本信息失败: " + e);
            return null;
        }
    }

    /**
     * 设备ID(加密后的值)。没有同步过时用 ANDROID_ID 生成，取不到则用 UUID
     */
    public synchronized String deviceId() {
        // A stored value wins, so once an ID has been saved, whether generated or synced, later
        // calls return it unchanged.
        String stored = PlatformSharedUtils.getDeviceId(context);
        if (!TextUtils.isEmpty(stored)) {
            return stored;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A random UUID replaces an empty ANDROID_ID or the listed one, so the ID still differs
        // between installs.
        if (TextUtils.isEmpty(id) || BAD_ANDROID_ID.equals(id)) {
            id = UUID.randomUUID().toString();
        }
        // Only the encrypted form is stored and returned; callers never receive the raw ID.
        stored = AESEncrypt(id);
        PlatformSharedUtils.setDeviceId(context, stored);
        return stored;
    }

    // 保存游戏同步的设备ID(加密保存)
    public synchronized void syncDeviceId(String deviceId) {
        // Empty input leaves any earlier ID in place; otherwise the encrypted value is written
        // through the same setter that deviceId uses.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        PlatformSharedUtils.setDeviceId(context, AESEncrypt(deviceId));
    }

    /**
     * A single heuristic match on the lowercased build fingerprint, model, hardware or product is
     * enough to report an emulator.
     */
    public boolean isEmulator(Context context) {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator") || fingerprint.contains("vbox")
                || model.contains("google_sdk") || model.contains("emulator")
                || model.contains("android sdk built for")
                || hardware.equals("goldfish") || hardware.equals("ranchu")
                || hardware.contains("vbox") || hardware.contains("nox")
                || product.equals("sdk") || product.equals("google_sdk") || product.startsWith("sdk_")
                || product.contains("emulator") || product.contains("simulator") || product.contains("vbox");
    }

    /**
     * The root locale keeps lowercasing independent of the device language, and null fields become
     * "" so the checks above never meet null.
     */
    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    // AES 加密，结果为 Base64 文本；失败返回 ""
    public String AESEncrypt(String source) {
        // Null gives "" without touching the cipher; text is encoded as UTF-8, and NO_WRAP keeps
        // the Base64 output free of line breaks.
        if (source == null) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(source.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // This also covers a key of the wrong size: AES accepts only 16, 24 or 32 key bytes,
            // so a bad dl_sdk_aes_key makes every call return "".
            Log.e(TAG, "AES 加密失败: " + e);
            return "";
        }
    }

    // AES 解密 Base64 文本；失败返回 ""
    public String AESDecrypt(String target) {
        if (TextUtils.isEmpty(target)) {
            return "";
        }
        try {
            // Malformed Base64, a wrong key or bad padding throws and is reported as "", the same
            // result as empty input, so callers cannot tell these cases apart.
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(target, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "AES 解密失败: " + e);
            return "";
        }
    }

    /**
     * A new Cipher is built on each call because Cipher objects keep state and cannot be shared
     * between threads; the key is read from the config each time.
     */
    private Cipher cipher(int mode) throws Exception {
        byte[] key = getConfigStringValue("dl_sdk_aes_key").getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    /**
     * sign 为 enParam 的 MD5(小写十六进制)时返回解密后的内容，否则返回 ""
     */
    public String getDecryptResponseInfo(String enParam, String sign) {
        // The sign is compared case-sensitively with the lowercase hex digest, so an uppercase
        // sign is rejected; a mismatch or any empty input returns "" without decrypting.
        if (TextUtils.isEmpty(enParam) || TextUtils.isEmpty(sign) || !sign.equals(md5(enParam))) {
            return "";
        }
        return AESDecrypt(enParam);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes to two digits: byte -1 becomes "ff", not
                // "ffffffff", and the 16-byte digest gives 32 characters.
                sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 is unavailable the result is "", which never equals the non-empty sign that
            // getDecryptResponseInfo requires.
            return "";
        }
    }
}

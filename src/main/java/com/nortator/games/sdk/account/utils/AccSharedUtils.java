/*
 * Typed key-value storage for account state (login type and uid, SDK token, common login account,
 * sync flags, DB version, install id, an auth code), all kept in one private SharedPreferences
 * file. Each getter passes a default whose runtime type picks the typed read in get. Each setter
 * goes through putAndApply, which picks the typed write from the value's type. Writes are finished
 * by SharedCompat, which falls back to commit(). Every entry point logs and does nothing, or
 * returns the default or false, when context is null.
 */
package com.nortator.games.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nortator.games.sdk.core.utils.AESUtils;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * SharedUtils
 */
public class AccSharedUtils {

    /**
     * SharedPreferences的文件名称
     */
    private static final String SHARED_NAME = "DL_ACC_SHARED_NAME";

    /**
     * 保存登录token信息的key
     */
    private static final String SDK_TOKEN = "DL_ACC_SDK_TOKEN";

    /**
     * 对共同登录账号id
     */
    private static final String COMMON_LOGIN_ACC = "DL_ACC_COMMON_LOGIN_ACC";

    /**
     * 数据库版本
     */
    private static final String DB_VERSION = "DL_ACC_DB_VERSION";
    /**
     * 是否同步过数据库
     */
    private static final String SYNC_DATA = "DL_ACC_SYNC_DATA";
    /**
     * 同步过头像文件夹
     */
    private static final String SYNC_FILE = "DL_ACC_SYNC_FILE";
    /**
     * 设备的唯一id
     */
    private static final String INSTALL_ID = "DL_ACC_INSTALL_ID";

    private static final String LOGIN_TYPE = "DL_ACC_LOGIN_TYPE";
    private static final String LOGIN_UID = "DL_ACC_LOGIN_UID";

    private static final String ENCRYPT_HISTORY_DATA = "ENCRYPT_HISTORY_DATA";

    private static final String WEBCAST_AUTH_CODE = "DL_ACC_WEBCAST_AUTH_CODE";

    public static void setWebcastAuthCode(Context context, String authCode) {
        putAndApply(context, WEBCAST_AUTH_CODE, authCode);
    }

    public static String getWebcastAuthCode(Context context) {
        return (String) get(context, WEBCAST_AUTH_CODE, "");
    }

    /**
     * Only ever stores true. No method here resets the flag, though remove can clear the key.
     */
    public static void setEncryptHistoryData(Context context) {
        putAndApply(context, ENCRYPT_HISTORY_DATA, true);
    }

    public static boolean getEncryptHistoryData(Context context) {
        return (boolean) get(context, ENCRYPT_HISTORY_DATA, false);
    }

    /**
     * Lazily creates a random UUID on the first call and persists it, so later calls return the
     * same id until the preferences are cleared.
     */
    public static String getInstallId(Context context) {
        String id = (String) get(context, INSTALL_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            putAndApply(context, INSTALL_ID, id);
        }
        return id;
    }


    public static void setLoginType(Context context, int loginType) {
        putAndApply(context, LOGIN_TYPE, loginType);
    }

    /**
     * Returns -1 when no login type has been stored.
     */
    public static int getLoginType(Context context) {
        return (int) get(context, LOGIN_TYPE, -1);
    }


    public static void setLoginUid(Context context, String loginUid) {
        putAndApply(context, LOGIN_UID, loginUid);
    }

    public static String getLoginUid(Context context) {
        return (String) get(context, LOGIN_UID, "");
    }


    public static void setSdkToken(Context context, String sdkToken) {
        putAndApply(context, SDK_TOKEN, sdkToken);
    }

    public static String getSdkToken(Context context) {
        return (String) get(context, SDK_TOKEN, "");
    }


    /**
     * 设置共同登录账号，加密后保存
     *
     * @param commonLoginAccInfo 共同登录信息
     */
    public static void setCommonLoginAccount(Context context, String commonLoginAccInfo) {
        // Stores the AESUtils-encoded string. getCommonLoginAccount returns that stored string
        // without decoding it.
        putAndApply(context, COMMON_LOGIN_ACC, AESUtils.encode(commonLoginAccInfo));
    }

    public static String getCommonLoginAccount(Context context) {
        return (String) get(context, COMMON_LOGIN_ACC, "");
    }

    public static void setSyncData(Context context) {
        putAndApply(context, SYNC_DATA, true);
    }

    public static boolean getSyncData(Context context) {
        return (boolean) get(context, SYNC_DATA, false);
    }

    public static void setSyncFile(Context context) {
        putAndApply(context, SYNC_FILE, true);
    }

    public static boolean getSyncFile(Context context) {
        return (boolean) get(context, SYNC_FILE, false);
    }

    /**
     * 设置数据库的版本
     *
     * @param version 数据库的版本号
     */
    public static void setDBVersion(Context context, int version) {
        putAndApply(context, DB_VERSION, version);
    }

    public static int getDBVersion(Context context) {
        // Defaults to version 1 when no version has been stored.
        return (int) get(context, DB_VERSION, 1);
    }


    /**
     * 按值的类型保存数据到SharedPreferences中
     */
    public static void putAndApply(Context context, String key, Object defValue) {
        if (context == null) {
            AccLog.e("putAndApply方法传入的context为null，请确认调用参数后调用");
            return;
        }
        // Writes are dispatched on the value's runtime type. For example, setLoginType passes an
        // int that is boxed to Integer, so putInt is used.
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE).edit();
        if (defValue instanceof String) {
            editor.putString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            editor.putInt(key, (Integer) defValue);
        } else if (defValue instanceof Float) {
            editor.putFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            editor.putLong(key, (Long) defValue);
        } else if (defValue instanceof Boolean) {
            editor.putBoolean(key, (Boolean) defValue);
        } else {
            // Any other type is stored as its toString() text. A null value falls through every
            // instanceof check and throws NullPointerException here.
            editor.putString(key, defValue.toString());
        }
        SharedCompat.apply(editor);
    }

    /**
     * 按默认值的类型获取SharedPreferences中保存的值，不存在时返回默认值
     */
    public static Object get(Context context, String key, Object defValue) {
        if (context == null) {
            AccLog.e("get方法传入的context为null，请确认调用参数后调用");
            return defValue;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);

        // Missing keys return the caller's default without touching the typed getters.
        if (!contains(context, key)) {
            return defValue;
        }

        // The default's type decides which getter reads the key. If the stored value has a
        // different type, SharedPreferences throws ClassCastException. For example, get(ctx,
        // DB_VERSION, 1) reads with getInt and returns an Integer that the caller unboxes.
        if (defValue instanceof String) {
            return sharedPreferences.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defValue);
        }
        // Reached for a null default or a type outside the five handled ones, so the default comes
        // back even when the key exists.
        return defValue;
    }

    /**
     * 删除SharedPreferences中保存的该key的字段
     */
    public static void remove(Context context, String key) {
        if (context == null) {
            AccLog.e("remove方法传入的context为null，请确认调用参数后调用");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        SharedCompat.apply(editor);
    }

    /**
     * 判断SharedPreferences中是否包含该key的字段
     */
    public static boolean contains(Context context, String key) {
        if (context == null) {
            AccLog.e("contains方法传入的context为null，请确认调用参数后调用");
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }


    /**
     * Finishes an editor by invoking a reflectively resolved method, with commit() as the
     * fallback.
     */
    private static class SharedCompat {
        /**
         * Resolved once when the class is loaded. It stays null if the lookup throws
         * NoSuchMethodException.
         */
        private static final Method sApplyMethod = findApply();

        private static Method findApply() {
            try {
                Class<SharedPreferences> clz = SharedPreferences.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
            }
            return null;
        }

        /**
         * Invokes the resolved method on the editor and returns when one was found. When none was
         * found, or invoke throws, it falls back to the synchronous commit().
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }

}

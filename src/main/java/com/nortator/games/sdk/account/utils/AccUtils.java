/*
 * Collects account helpers: opening config-named pages, driving the loading dialog, ending a
 * failed login through SyncObserver, and keeping the saved-account list in a local SQLite table.
 * insertDao turns a parsed login Bundle into an AccountInfo. saveAccount then upserts it, updating
 * by account and inserting only when no row matched. The database helper is created and closed on
 * each save, and no connection is kept between calls.
 */
package com.nortator.games.sdk.account.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.page.DLPage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 账号工具类：登录页面、等待弹窗和已保存账号列表
 */
public class AccUtils {

    private static final String DB_NAME = "dl_sdk_acc.db";
    private static final String TABLE = "dl_acc_account";

    public static String getSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getTime() {
        // Formats as year-month-day and hours:minutes:seconds in 24-hour time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    // 关闭所有SDK弹出的Fragment页面
    public static void closeAllFragment2(FragmentActivity activity) {
        // dismissAllowingStateLoss lets this run even after the activity has saved its state,
        // where dismiss would throw.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    // 登录失败：结束本次登录（关闭等待弹窗）
    public static void loginFail() {
        AccLog.e("登录失败");
        // Resets the auto-login flag, then posts type 2 as failed, which DLLogin's listener turns
        // into dismissing the loading dialog.
        AccConfig.channelAutoLogin = false;
        SyncObserver.getInstance().onSyncUpdate(2, false, 1);
    }

    public static void showLoading(FragmentHandleAble handleAble, String msg) {
        // A null handler or a detached fragment means there is no activity, so nothing is shown.
        Activity activity = handleAble == null ? null : handleAble.getActivity();
        if (activity != null) {
            AccLog.i("showLoading " + msg);
            PlatformSdk.showLoading(activity);
        }
    }

    public static void dismissLoading(FragmentHandleAble handleAble) {
        PlatformSdk.dismissLoading();
    }

    // 没有登录页面（静默登录）
    public static boolean isNoPage(String loginPage) {
        return TextUtils.isEmpty(loginPage);
    }

    // 在应用内页面打开配置文件中该key的地址
    public static void openConfigPage(Activity activity, String key) {
        String url = PlatformSdk.config().getConfigStringValue(key);
        if (TextUtils.isEmpty(url)) {
            AccLog.e("页面地址未配置:" + key);
            PlatformUtils.showToast(activity, "页面暂未开放");
            return;
        }
        DLPage.sharedInstance().openPage(activity, url, true, false, null);
    }

    // 登录成功后把账号写入已保存账号列表
    public static void insertDao(Activity activity, Bundle bundle) {
        String account = bundle.getString("ACCOUNT", "");
        String userId = bundle.getString("USER_ID", "");
        // Falls back to the user id when the reply has no account, so USER_ID "42" with no ACCOUNT
        // stores account "42". The password is empty, so any stored password is kept.
        saveAccount(activity, new AccountInfo(TextUtils.isEmpty(account) ? userId : account, "",
                userId, bundle.getString("NICK", ""), bundle.getString("AVATAR", "")), AccConfig.nowLoginType);
    }

    // 保存一条账号，已存在则更新；密码为空时保留原密码
    public static void saveAccount(Context context, AccountInfo info, int loginType) {
        // An empty account is rejected because it is the primary key used to match rows.
        if (context == null || TextUtils.isEmpty(info.getAccount())) {
            AccLog.e("保存账号失败,账号为空");
            return;
        }
        ContentValues values = new ContentValues();
        // Leaving password out of values means update does not touch the stored password, and a
        // new row gets null.
        if (!TextUtils.isEmpty(info.getPassword())) {
            values.put("password", info.getPassword());
        }
        values.put("user_id", info.getUserId());
        values.put("nick", info.getNick());
        values.put("avatar", info.getAvatar());
        values.put("login_type", loginType);
        values.put("login_time", System.currentTimeMillis());
        SQLiteDatabase db = new AccDbHelper(context).getWritableDatabase();
        try {
            // update returns the count of changed rows. A count of 0 means the account is not
            // stored yet, so account is added to values and the row is inserted.
            if (db.update(TABLE, values, "account = ?", new String[]{info.getAccount()}) == 0) {
                values.put("account", info.getAccount());
                db.insert(TABLE, null, values);
            }
        } finally {
            db.close();
        }
    }

    private static class AccDbHelper extends SQLiteOpenHelper {

        AccDbHelper(Context context) {
            // The application context keeps the helper from holding an activity. The 1 is the
            // schema version that gets passed to onUpgrade.
            super(context.getApplicationContext(), DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (account TEXT PRIMARY KEY, password TEXT, user_id TEXT,"
                    + " nick TEXT, avatar TEXT, login_type INTEGER, login_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Raising the version drops the table, so saved accounts are lost on any upgrade.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}

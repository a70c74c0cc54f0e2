// Stand-in for the vivo union SDK (VivoUnionSDK): the channel's sign-in and billing service. It signs in
// one local account made from the device and app, answers its real-name query, has no cashier (every
// payment answers unpaid), shows the channel's exit dialog and keeps/logs what the game reports.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {

    private static final String TAG = "VivoUnionSDK";

    private static final int PAY_SUCCESS = 0;
    private static final int PAY_CANCEL = -1;
    private static final int PAY_PARAM_ERROR = -2;

    // 本地账号的实名出生日期（年、月）
    private static final int BIRTH_YEAR = 1990;
    private static final int BIRTH_MONTH = Calendar.JUNE;

    private static Context appContext;
    private static VivoAccountCallback accountCallback;
    // 缺失订单监听，渠道把已支付未完成的订单交给它
    static MissOrderEventHandler missOrderEventHandler;

    // 已登录的本地账号，未登录时为 null
    private static String userName;
    private static String openId;
    private static String authToken;

    // 已上报完成的交易号
    static final List<String> completedOrders = new ArrayList<>();
    private static int transSeq;

    // Tests only: code among the tests (same package) sets it so the cashier takes the payment.
    static boolean cashierPays;

    private static void keep(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void onPrivacyAgreed(Activity activity) {
        keep(activity);
        Log.i(TAG, "privacy agreed");
    }

    /**
     * enable: a launcher shortcut that starts the game; otherwise the shortcuts are removed.
     * Status 0 when done, -1 when the launcher refuses.
     */
    public static void setDynamicShortcuts(Activity activity, boolean enable, final DynamicShortcutsCallback callback) {
        keep(activity);
        int status = -1;
        try {
            ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
            if (!enable) {
                manager.removeAllDynamicShortcuts();
                status = 0;
            } else {
                Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                if (launch != null) {
                    ShortcutInfo info = new ShortcutInfo.Builder(activity, "vivo_start_game")
                            .setShortLabel(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                            .setIntent(launch)
                            .build();
                    status = manager.setDynamicShortcuts(Collections.singletonList(info)) ? 0 : -1;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setDynamicShortcuts: " + e);
        }
        final int result = status;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onDynamicShortcutsStatus(result);
            }
        });
    }

    /**
     * 安装来源：安装本应用的商店包名；自行安装时为应用自己的包名。未初始化时为 null。
     */
    public static void getChannelInfo(final ChannelInfoCallback callback) {
        String source = null;
        if (appContext != null) {
            try {
                source = appContext.getPackageManager().getInstallerPackageName(appContext.getPackageName());
            } catch (Exception e) {
                Log.e(TAG, "getChannelInfo: " + e);
            }
            if (TextUtils.isEmpty(source)) {
                source = appContext.getPackageName();
            }
        }
        final String result = source;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onReadResult(result);
            }
        });
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        keep(activity);
        accountCallback = callback;
    }

    /**
     * Signs in the device's local account (kept in memory for the process) and tells the
     * registered account callback on the main looper.
     */
    public static void login(Activity activity) {
        keep(activity);
        // Unlike the real SDK, which signs the player in with a vivo account through its own
        // screens, this stub shows no screen. The open id is a name-based UUID of the Android id,
        // model and package name, so it stays the same for one device and app. The auth token is
        // random and changes in each new process.
        if (openId == null) {
            String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = androidId + "|" + Build.MODEL + "|" + activity.getPackageName();
            openId = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
            userName = "vivo_" + openId.substring(0, 8);
            authToken = UUID.randomUUID().toString().replace("-", "");
        }
        Log.i(TAG, "login openId=" + openId);
        final VivoAccountCallback callback = accountCallback;
        final String name = userName, id = openId, token = authToken;
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onVivoAccountLogin(name, id, token);
                }
            });
        }
    }

    /**
     * The signed-in account is real-named; its age comes from its birth date. No account -> failed.
     */
    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        keep(activity);
        final boolean signedIn = openId != null;
        Calendar now = Calendar.getInstance();
        // The real SDK answers from the vivo account's own real-name record. Here the age is
        // always counted from the fixed June 1990 birth date, and it is one year less while the
        // current month is before June. The day of the month is not considered.
        int age = now.get(Calendar.YEAR) - BIRTH_YEAR - (now.get(Calendar.MONTH) < BIRTH_MONTH ? 1 : 0);
        post(new Runnable() {
            @Override
            public void run() {
                if (signedIn) {
                    callback.onGetRealNameInfoSucc(true, age);
                } else {
                    callback.onGetRealNameInfoFailed();
                }
            }
        });
    }

    /**
     * An order missing its app id, order number, product name, signature or a positive amount
     * (fen) fails; any other is cancelled, as there is no cashier to pay at.
     */
    public static void payV2(Activity activity, VivoPayInfo info, final VivoPayCallback callback) {
        keep(activity);
        int code;
        String transNo = "";
        if (TextUtils.isEmpty(info.appId) || TextUtils.isEmpty(info.cpOrderNo) || TextUtils.isEmpty(info.productName)
                || TextUtils.isEmpty(info.vivoSignature) || info.orderAmount == null
                || !info.orderAmount.matches("0*[1-9][0-9]{0,9}")) {
            code = PAY_PARAM_ERROR;
        } else if (cashierPays) {
            code = PAY_SUCCESS;
            transNo = System.currentTimeMillis() + String.format("%04d", ++transSeq);
        } else {
            code = PAY_CANCEL;
        }
        Log.i(TAG, "payV2 cpOrderNo=" + info.cpOrderNo + " amount=" + info.orderAmount + " result=" + code);
        final int resultCode = code;
        final OrderResultInfo result = new OrderResultInfo(transNo);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(resultCode, result);
            }
        });
    }

    /**
     * In the real SDK, paid but unfinished orders are delivered to this handler. This class only
     * stores the handler and never calls it itself.
     */
    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        keep(context);
        missOrderEventHandler = handler;
        Log.i(TAG, "registerMissOrderEventHandler");
    }

    public static void reportOrderComplete(List<String> transNos) {
        synchronized (completedOrders) {
            completedOrders.addAll(transNos);
        }
        Log.i(TAG, "reportOrderComplete " + transNos);
    }

    public static void reportRoleInfo(VivoRoleInfo info) {
        Log.i(TAG, "reportRoleInfo " + info);
    }

    public static void reportLoginResult(Activity activity, String name, String token) {
        keep(activity);
        Log.i(TAG, "reportLoginResult " + name + "," + token);
    }

    /**
     * The channel's exit dialog: 退出 -> onExitConfirm, 取消 or back -> onExitCancel.
     */
    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }
}

/*
 * Stateless Android helpers shared across the SDK for user feedback, device and manifest facts,
 * file locations and screen measurement. The screen methods pass their measurements to
 * AutoSizeCompat. setPortScreenSizeAndDesign records the real screen height first and then
 * rescales the activity's resources against Constants.DESIGN_HEIGHT.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.games.sdk.core.Constants;
import com.nortator.games.sdk.core.autosize.AutoSizeCompat;

import java.io.File;

public class PlatformUtils {

    // 任意线程可调用，在主线程弹出
    public static void showToast(Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context outlives the caller, so a toast posted later does not hold on to
        // an activity. The fallback covers a context whose getApplicationContext is null.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // A toast needs a looper thread. When called off the main thread, the runnable is posted
        // to a main-looper Handler instead of running inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    // AndroidManifest.xml 中 application 的 meta-data，没有时返回 ""
    public static String getValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns non-string meta-data into text, e.g. an integer 100 comes back
            // as "100".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 不会发生：查询的是自身包名
        }
        return "";
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    // 屏幕分辨率，如 1080x2400
    public static String getResolution(Context context) {
        // Follows the current orientation, so a 1080x2400 phone held in landscape reports
        // 2400x1080.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    // 拍照、裁剪图片存放目录
    public static File getRootFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable. The fallback is a
        // Pictures folder under internal files, and this method does not create it.
        return dir != null ? dir : new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
    }

    // 打开页面时的淡入淡出
    public static void startAnim(Activity activity) {
        // Takes effect only when called right after startActivity or finish.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // 记录竖屏时的屏幕高度，供按高度适配使用
    public static void setPortScreenSize(Activity activity) {
        Point size = new Point();
        // getRealSize includes the system bars, and the larger side is the portrait height in
        // either orientation, e.g. 2400 for a 1080x2400 screen.
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        AutoSizeCompat.setScreenHeight(Math.max(size.x, size.y));
    }

    // 记录竖屏尺寸，并让 activity 的资源也按设计稿高度适配(弹窗内用 activity 加载的布局与弹窗一致)
    public static void setPortScreenSizeAndDesign(Activity activity) {
        setPortScreenSize(activity);
        AutoSizeCompat.autoConvertDensityBaseOnHeight(activity.getResources(), Constants.DESIGN_HEIGHT);
    }

    public static void closeInputMethod(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // When nothing has focus, the decor view still supplies a window token for
        // hideSoftInputFromWindow.
        View view = dialog.getCurrentFocus() != null ? dialog.getCurrentFocus() : dialog.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setTextViewUnderline(TextView textView) {
        if (textView == null) {
            return;
        }
        // ORing into the existing flags keeps what the paint already had, and anti-aliasing
        // smooths the underline.
        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}

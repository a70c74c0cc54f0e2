// Stand-in for the vivo ad SDK's ad serving (inside the stand-in, not called by the app): checks a
// request, asks the media's VCustomController whether it may be personalised, builds the plain ad
// view and posts every callback on the main looper.
// The ad id is the whole inventory: its last digit is the material mode (0 or none -> -1, no
// image), the digit before it the ad type (2 app, 8 mini program, else 1 website).
package com.vivo.mobilead.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.unified.base.VivoAdError;

public final class AdInventory {
    public static final int ERROR_MEDIA_ID = 40100;
    public static final int ERROR_NOT_INIT = 40101;
    public static final int ERROR_AD_ID = 40102;
    public static final int ERROR_NOT_READY = 40103;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean logEnabled = true;

    private AdInventory() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void log(String msg) {
        if (logEnabled) {
            Log.d("VivoAdSdk", msg);
        }
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /** 能否投放：返回 null 表示可以，否则是加载失败的原因 */
    public static VivoAdError check(String adId) {
        if (VivoAdManager.getInstance().config == null) {
            return new VivoAdError(ERROR_NOT_INIT, "ad sdk not initialised");
        }
        if (TextUtils.isEmpty(adId)) {
            return new VivoAdError(ERROR_AD_ID, "ad id is empty");
        }
        return null;
    }

    /** 每次投放都问媒体是否允许个性化推荐，例如 "Banner ad 1001 (generic)" */
    public static String describe(String kind, String adId) {
        VAdConfig config = VivoAdManager.getInstance().config;
        VCustomController controller = config.getCustomController();
        boolean personal = controller != null && controller.isCanPersonalRecommend();
        String text = (config.isDebug() ? "Test " : "") + kind + " ad " + adId
                + (personal ? " (personalised)" : " (generic)");
        log("fill " + text);
        return text;
    }

    public static int materialMode(String adId) {
        int d = digit(adId, 1);
        return d <= 0 ? -1 : d;
    }

    public static int adType(String adId) {
        int d = digit(adId, 2);
        return d == 2 || d == 8 ? d : 1;
    }

    private static int digit(String adId, int fromEnd) {
        if (adId == null || adId.length() < fromEnd) {
            return -1;
        }
        char c = adId.charAt(adId.length() - fromEnd);
        return Character.isDigit(c) ? c - '0' : -1;
    }

    /**
     * Fills box (a new FrameLayout when null) with the ad text, which takes clicks, and a close
     * mark in the top corner. onShow runs once, after the box is first attached to a window.
     */
    public static FrameLayout fill(Context context, FrameLayout box, String text, String closeText,
                                   View.OnClickListener onClick, View.OnClickListener onClose,
                                   final Runnable onShow) {
        if (box == null) {
            box = new FrameLayout(context);
        }
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView body = new TextView(context);
        body.setText(text);
        body.setGravity(Gravity.CENTER);
        body.setTextColor(Color.DKGRAY);
        body.setBackgroundColor(Color.rgb(255, 243, 224));
        body.setPadding(pad, pad, pad, pad);
        body.setOnClickListener(onClick);
        box.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        box.addView(closeMark(context, closeText, onClose), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        whenShown(box, onShow);
        return box;
    }

    public static TextView closeMark(Context context, String text, View.OnClickListener onClose) {
        TextView close = new TextView(context);
        close.setText(text);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.argb(128, 0, 0, 0));
        close.setPadding(12, 4, 12, 4);
        close.setOnClickListener(onClose);
        return close;
    }

    /** onShow runs once, posted, when view is (or becomes) attached to a window. */
    public static void whenShown(View view, final Runnable onShow) {
        if (view.isAttachedToWindow()) {
            post(onShow);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(onShow);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // 展示只报一次，离开窗口不再回调
            }
        });
    }

    /** 全屏广告（插屏、视频）在对话框里展示 */
    public static Dialog showDialog(Activity activity, View content) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(content);
        dialog.show();
        return dialog;
    }

    /** A video plays out at once: shown, then playing runs, then it closes and closed runs. */
    public static void playVideo(Activity activity, String text, Runnable playing, Runnable closed) {
        TextView screen = new TextView(activity);
        screen.setText(text);
        screen.setGravity(Gravity.CENTER);
        final Dialog dialog = showDialog(activity, screen);
        post(() -> {
            playing.run();
            dialog.dismiss();
            closed.run();
        });
    }
}

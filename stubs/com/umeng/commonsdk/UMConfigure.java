// Stand-in for the Umeng common SDK (UMConfigure), an analytics service: gives the device's
// advertising id (OAID) and ends the analytics session when the game ends.
package com.umeng.commonsdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.UUID;

public class UMConfigure {

    private static final String TAG = "UMConfigure";

    // 会话开始时间：本进程首次用到统计时
    private static final long sessionStart = SystemClock.elapsedRealtime();

    /**
     * The OAID is the same for every app on the device: made from the device id and model.
     * Answered on the main looper.
     */
    public static void getOaid(Context context, final OnGetOaidListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = UUID.nameUUIDFromBytes(("oaid|" + androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL)
                .getBytes()).toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetOaid(oaid);
            }
        });
    }

    /**
     * Ends the analytics session before the process is killed.
     */
    public static void onKillProcess() {
        Log.i(TAG, "session end, duration " + (SystemClock.elapsedRealtime() - sessionStart) + " ms");
    }
}

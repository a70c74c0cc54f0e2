// Stand-in for the vivo ad SDK's splash ad: loadAd fills with a plain view naming the ad id and
// its orientation (or fails); once shown it runs for SHOW_MS and then times out, unless "跳过"
// skips it first.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;

import com.vivo.mobilead.manager.AdInventory;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd {
    /** 开屏展示时长 */
    static final long SHOW_MS = 5000;

    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;
    private boolean destroyed;
    private boolean ended;
    private final Runnable timeOver = () -> end(false);

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        AdInventory.log("load splash " + params);
        AdInventory.post(() -> {
            if (destroyed) {
                return;
            }
            VivoAdError error = AdInventory.check(params.getPositionId());
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            String text = AdInventory.describe("Splash", params.getPositionId())
                    + (params.getSplashOrientation() == 2 ? ", landscape" : ", portrait");
            listener.onAdReady(AdInventory.fill(activity, null, text, "跳过",
                    v -> {
                        if (!destroyed && !ended) listener.onAdClick();
                    },
                    v -> end(true),
                    () -> {
                        if (destroyed) return;
                        listener.onAdShow();
                        AdInventory.postDelayed(timeOver, SHOW_MS);
                    }));
        });
    }

    private void end(boolean skipped) {
        if (destroyed || ended) {
            return;
        }
        ended = true;
        AdInventory.cancel(timeOver);
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }

    public void destroy() {
        destroyed = true;
        AdInventory.cancel(timeOver);
    }
}

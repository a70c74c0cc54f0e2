// Stand-in for the vivo ad SDK's banner ad: loadAd fills with a plain view naming the ad id (or
// fails for an empty id / an SDK not started); shown once attached, a tap is a click, its close
// mark closes it.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;

import com.vivo.mobilead.manager.AdInventory;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;
    private boolean destroyed;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        AdInventory.log("load banner " + params);
        AdInventory.post(() -> {
            if (destroyed) {
                return;
            }
            VivoAdError error = AdInventory.check(params.getPositionId());
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            String text = AdInventory.describe("Banner", params.getPositionId());
            listener.onAdReady(AdInventory.fill(activity, null, text, "关闭",
                    v -> {
                        if (!destroyed) listener.onAdClick();
                    },
                    v -> {
                        if (!destroyed) listener.onAdClose();
                    },
                    () -> {
                        if (!destroyed) listener.onAdShow();
                    }));
        });
    }

    public void destroy() {
        destroyed = true;
    }
}

// Stand-in for the vivo ad SDK's native express (template) ad: loadAd renders a
// VivoNativeExpressView of the asked size naming the ad id, or fails.
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;

import com.vivo.mobilead.manager.AdInventory;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoNativeExpressAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoNativeExpressAdListener listener;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        AdInventory.log("load native express " + params);
        AdInventory.post(() -> {
            VivoAdError error = AdInventory.check(params.getPositionId());
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            listener.onAdReady(new VivoNativeExpressView(activity, params, listener));
        });
    }
}

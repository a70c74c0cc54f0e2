// Stand-in for the vivo ad SDK's reward video: loadAd caches a video naming the ad id (or fails);
// showAd plays it out at once (show, video start, reward, completion, close).
package com.vivo.mobilead.unified.reward;

import android.app.Activity;

import com.vivo.mobilead.manager.AdInventory;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;
    private boolean loaded;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        AdInventory.log("load reward video " + params);
        AdInventory.post(() -> {
            VivoAdError error = AdInventory.check(params.getPositionId());
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            loaded = true;
            listener.onAdReady();
            if (mediaListener != null) {
                mediaListener.onVideoCached();
            }
        });
    }

    public void showAd(Activity activity) {
        if (!loaded) {
            listener.onAdFailed(new VivoAdError(AdInventory.ERROR_NOT_READY, "no reward video loaded"));
            return;
        }
        loaded = false;
        String text = AdInventory.describe("Reward video", params.getPositionId());
        // Nothing in this class ever calls onAdClick, so a reward video here reports no taps,
        // unlike the vivo SDK, which reports a tap on the playing ad through it.
        AdInventory.playVideo(activity, text, () -> {
            listener.onAdShow();
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
            listener.onRewardVerify();
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
        }, listener::onAdClose);
    }
}

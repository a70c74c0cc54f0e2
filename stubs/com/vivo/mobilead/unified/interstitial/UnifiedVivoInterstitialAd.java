// Stand-in for the vivo ad SDK's interstitial ad, picture (loadAd/showAd) or full-screen video
// (loadVideoAd/showVideoAd). A picture shows in a dialog until its "关闭"; a video plays out at
// once (show, video start, completion, close).
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.app.Dialog;

import com.vivo.mobilead.manager.AdInventory;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;
    /** 已加载、未展示的素材：null、"picture" 或 "video" */
    private String loaded;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        load("picture");
    }

    public void loadVideoAd() {
        load("video");
    }

    private void load(final String kind) {
        AdInventory.log("load interstitial " + kind + " " + params);
        AdInventory.post(() -> {
            VivoAdError error = AdInventory.check(params.getPositionId());
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            loaded = kind;
            listener.onAdReady();
            if (mediaListener != null && "video".equals(kind)) {
                mediaListener.onVideoCached();
            }
        });
    }

    public void showAd() {
        if (!take("picture")) {
            return;
        }
        String text = AdInventory.describe("Interstitial", params.getPositionId());
        final Dialog[] shown = new Dialog[1];
        shown[0] = AdInventory.showDialog(activity, AdInventory.fill(activity, null, text, "关闭",
                v -> listener.onAdClick(),
                v -> {
                    shown[0].dismiss();
                    listener.onAdClose();
                },
                listener::onAdShow));
    }

    public void showVideoAd(Activity activity) {
        if (!take("video")) {
            return;
        }
        String text = AdInventory.describe("Video", params.getPositionId());
        // This video path never calls onAdClick, while the vivo SDK reports a tap on a playing
        // interstitial video through it.
        AdInventory.playVideo(activity, text, () -> {
            listener.onAdShow();
            if (mediaListener != null) {
                mediaListener.onVideoStart();
                mediaListener.onVideoCompletion();
            }
        }, listener::onAdClose);
    }

    /** 每份素材只展示一次；没有可展示的素材时按失败回调 */
    private boolean take(String kind) {
        if (!kind.equals(loaded)) {
            listener.onAdFailed(new VivoAdError(AdInventory.ERROR_NOT_READY, "no " + kind + " ad loaded"));
            return false;
        }
        loaded = null;
        return true;
    }
}

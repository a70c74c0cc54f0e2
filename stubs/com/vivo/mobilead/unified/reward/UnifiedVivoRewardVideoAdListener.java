// Stand-in for the vivo ad SDK's reward video listener.
package com.vivo.mobilead.unified.reward;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoRewardVideoAdListener {
    void onAdShow();

    void onAdReady();

    void onAdClose();

    void onAdFailed(VivoAdError vivoAdError);

    void onAdClick();

    void onRewardVerify();
}

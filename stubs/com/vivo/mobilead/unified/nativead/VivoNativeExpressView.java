// Stand-in for the vivo ad SDK's rendered native express ad: a view of the asked size (dp) naming
// the ad id; shown once attached (a video material, mode 4 or 5, then plays through its
// MediaListener), a tap is a click, "关闭" closes it. After destroy it reports nothing.
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.widget.FrameLayout;

import com.vivo.mobilead.manager.AdInventory;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class VivoNativeExpressView extends FrameLayout {
    private MediaListener mediaListener;
    private boolean destroyed;

    VivoNativeExpressView(Context context, AdParams params, final UnifiedVivoNativeExpressAdListener listener) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (params.getNativeExpressWidth() * density));
        setMinimumHeight((int) (params.getNativeExpressHeight() * density));
        final int mode = AdInventory.materialMode(params.getPositionId());
        AdInventory.fill(context, this, AdInventory.describe("Native express", params.getPositionId()), "关闭",
                v -> {
                    if (!destroyed) listener.onAdClick(this);
                },
                v -> {
                    if (!destroyed) listener.onAdClose(this);
                },
                () -> {
                    if (destroyed) return;
                    listener.onAdShow(this);
                    if (mediaListener != null && (mode == 4 || mode == 5)) {
                        mediaListener.onVideoStart();
                        mediaListener.onVideoCompletion();
                    }
                });
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}

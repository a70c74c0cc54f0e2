// Stand-in for the vivo ad SDK's self-rendered native ad loader: loadAd hands back adCount
// NativeResponses whose material comes from the ad id (see AdInventory), or onNoAD for an empty
// id / an SDK not started.
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdButton;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.AdInventory;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class VivoNativeAd {
    /** 素材图片所在的地址（广告服务的素材站） */
    private static final String MATERIAL_HOST = "http://127.0.0.1:18080/ad/";

    private final Activity activity;
    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        AdInventory.log("load native " + params);
        AdInventory.post(() -> {
            VivoAdError error = AdInventory.check(params.getPositionId());
            if (error != null) {
                listener.onNoAD(new AdError(error.getCode(), error.getMsg()));
                return;
            }
            List<NativeResponse> list = new ArrayList<>();
            for (int i = 0; i < Math.max(1, params.getAdCount()); i++) {
                list.add(new Response(params.getPositionId(), i));
            }
            listener.onADLoaded(list);
        });
    }

    private class Response implements NativeResponse {
        private final String adId;
        private final int index;
        private final int mode;
        private final int adType;
        private final String title;

        Response(String adId, int index) {
            this.adId = adId;
            this.index = index;
            mode = AdInventory.materialMode(adId);
            adType = AdInventory.adType(adId);
            title = AdInventory.describe("Native", adId);
        }

        @Override
        public int getMaterialMode() {
            return mode;
        }

        @Override
        public int[] getImgDimensions() {
            // These are fixed sizes picked by material mode and not read from any image, whereas
            // the vivo SDK reports the dimensions of the image it serves.
            if (mode == 1) {
                return new int[]{240, 160};
            }
            return mode == 3 ? new int[]{160, 160} : new int[]{1280, 720};
        }

        @Override
        public List<String> getImgUrl() {
            int count = mode == 1 ? 3 : (mode == -1 ? 0 : 1);
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                urls.add(MATERIAL_HOST + adId + "/" + index + "_" + i + ".png");
            }
            return urls;
        }

        @Override
        public int getAdType() {
            return adType;
        }

        @Override
        public View getComplianceElementView() {
            return label("应用 " + adId + " · 开发者 · 权限");
        }

        @Override
        public View getPrivacyAgreementView() {
            return label("隐私协议");
        }

        private TextView label(String text) {
            TextView view = new TextView(activity);
            view.setText(text);
            view.setTextSize(10);
            return view;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDesc() {
            return "素材 " + mode + " · 类型 " + adType;
        }

        @Override
        public String getIconUrl() {
            // 应用下载用静态图标，其余用动图
            return MATERIAL_HOST + adId + "/icon" + (adType == 2 ? ".png" : ".gif");
        }

        @Override
        public void registerView(VivoNativeAdContainer container, List<View> clickViews, View closeView) {
            // 整个广告区域可点，另加游戏指定的点击控件
            List<View> targets = new ArrayList<>();
            targets.add(container);
            if (clickViews != null) {
                targets.addAll(clickViews);
            }
            for (View target : targets) {
                if (target instanceof NativeAdButton) {
                    ((NativeAdButton) target).setText(adType == 2 ? "安装" : "查看");
                }
                target.setOnClickListener(v -> listener.onClick(this));
            }
            if (closeView == null) {
                closeView = AdInventory.closeMark(activity, "关闭", null);
                container.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            closeView.setOnClickListener(v -> listener.onAdClose());
            AdInventory.whenShown(container, () -> listener.onAdShow(this));
        }

        @Override
        public void registerView(VivoNativeAdContainer container, View closeView) {
            registerView(container, null, closeView);
        }
    }
}

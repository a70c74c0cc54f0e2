// Stand-in for the vivo ad SDK's self-rendered native ad: its material (mode, images, texts, ad
// type) for the media to draw, and registerView, which makes the drawn container a live ad
// (clicks, a close mark, shown once attached).
package com.vivo.ad.nativead;

import android.view.View;

import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;

public interface NativeResponse {
    /** 1 组图, 2/6 大图, 3 小图, 4/5 视频, -1 无图 */
    int getMaterialMode();

    /** width and height of each picture */
    int[] getImgDimensions();

    List<String> getImgUrl();

    /** 1 网页, 2 应用下载, 8 小程序 */
    int getAdType();

    View getComplianceElementView();

    View getPrivacyAgreementView();

    String getTitle();

    String getDesc();

    String getIconUrl();

    /** clickViews null or empty: the whole container takes clicks; closeView null: the SDK adds its own. */
    void registerView(VivoNativeAdContainer container, List<View> clickViews, View closeView);

    void registerView(VivoNativeAdContainer container, View closeView);
}

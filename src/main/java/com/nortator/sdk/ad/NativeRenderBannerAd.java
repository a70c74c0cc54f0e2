/*
 * Loads one vivo native ad and draws it as a banner overlay on top of a Cocos2d-x activity, then
 * reports load, show, click, close and error events to Lua. The static methods forward to a single
 * lazily created NativeAdObject, which holds all view state, so init must run before any other
 * call because the activity and listener are used without null checks. show posts a load request
 * to the UI thread; the listener then picks a layout by material mode. showBg rebuilds the
 * overlay, and one of the three render methods fills it. Hide and resume requests are kept as
 * flags so a banner drawn later still follows them, and every Lua callback is posted to the GL
 * thread.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortator.chinachess.ParameterConfig;
import com.lanse.chinachess.R;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdButton;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class NativeRenderBannerAd {

    /**
     * Shared by every call: it inflates layouts, receives the overlay through addContentView,
     * supplies display metrics and is the Glide context.
     */
    private static Activity _activity;

    /**
     * Created on the first show and reused afterwards; the static wrappers do nothing, or return
     * false, while it is still null.
     */
    private static NativeAdObject adObject;

    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener; //全局交互监听

    //初始化，保存Activity和全局交互监听
    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener sHelperListener) {
        // Must be called before show, clear, hide or resume, since those use
        // sCocos2dxHelperListener and _activity directly.
        _activity = activity;
        sCocos2dxHelperListener = sHelperListener;
    }

    /**
     * 显示vivo信息流
     *
     * @param ID         广告位ID
     * @param sFlowType  平台类型
     * @param sMarginTop Banner的顶部距离
     */
    public static void show(String ID, int sFlowType , int sMarginTop) {
        // Only the first call's sFlowType reaches the constructor; later calls reuse the object,
        // but each load still hands its own sFlowType to the listener.
        if (adObject == null) {
            adObject = new NativeAdObject(sFlowType);
        }
        adObject.show(ID, sFlowType,sMarginTop);
    }

    //销毁信息流广告
    public static void destroy() {
        // Only drops the reference to the overlay view; the view stays attached to the window, and
        // clear is the call that removes it.
        if(adObject != null) {
            adObject.destroy();
        }

    }

    //移除信息流广告
    public static void clear(){
        if(adObject != null) {
            adObject.clear();
        }
    }

    // 隐藏
    public static void hideNativeBannerAD() {
        if(adObject != null) {
            adObject.hideNativeBannerAD();
        }
    }

    // 显示
    public static void resumeNativeBannerAD() {
        if(adObject != null) {
            adObject.resumetNativeBannerAD();
        }
    }

    //获得是否隐藏 是否显示
    public static boolean getNativeBannerHide(){
        if(adObject != null) {
            return adObject.getNativeBannerHide();
        }

        // Also false when nothing was ever shown, so callers cannot tell "hidden" apart from
        // "never created".
        return false;
    }

    public static class NativeAdObject {

        /**
         * Set only by the constructor and not read anywhere in this class.
         */
        public int nAdFlowType = -1; //建立的平台类型

        /**
         * Copied from each show call; showBg uses it as the ad container's top margin and, minus
         * 10, as the background's top margin.
         */
        public int nMarginTop = -1;  // 信息流广告距离顶部的间隔

        /**
         * Computed on the UI thread in show and passed through UIUtils.dp2px in showBg to size
         * both the container and the background.
         */
        public int nExpressViewWidth = -1; //宽

        /**
         * Defaults to 142 and is recomputed from the top margin when the banner sits low on the
         * screen (see show).
         */
        public int nExpressViewHeight = -1; //高



        /**
         * Root overlay added to the activity content by showBg; its visibility is what
         * getNativeBannerHide reports.
         */
        private View adverView = null; //横幅广告绑定的View窗口

        /**
         * Child of adverView that receives the inflated ad template; showBg resizes it and moves
         * it down by nMarginTop.
         */
        private RelativeLayout mExpressContainer = null; //广告显示窗口

        /**
         * Cleared by clear and set again by show; showBg checks it so a response that arrives
         * after clear tears down instead of drawing.
         */
        private boolean bCanShowAd = true;

        /**
         * Requested hidden state, kept so that render paths running after a hide call still apply
         * GONE.
         */
        private boolean bInHide = false;

        /**
         * False from show until showBg builds the new overlay; resume checks it so it never
         * reveals the previous banner while a new load is pending.
         */
        private boolean bAdReady = false; //广告是否加载好了

        /**
         * Holds the loader created by the latest show; each show replaces it.
         */
        private VivoNativeAd vivoNativeAd;

        /**
         * 构造函数，传入需要的参数
         *  */
        public NativeAdObject(int platformType) {
            nAdFlowType = platformType;
        }

        public void destroy() {
            if(adverView != null) {
                adverView = null;
            }
        }

        public void clear(){
            // Set before posting to the UI thread, so a load callback that runs in between is
            // already turned away by showBg.
            bCanShowAd = false;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(adverView != null) {
                        // Detaches the overlay from its parent so it leaves the screen; without
                        // this, dropping the reference would leave it drawn.
                        ViewParent viewParent = adverView.getParent();
                        if (viewParent instanceof ViewGroup) {
                            ((ViewGroup) viewParent).removeView(adverView);
                        }

                        adverView = null;
                    }
                    // Repeats the reference drop; harmless once adverView is already null.
                    destroy();
                }
            });
        }

        // 隐藏
        public void hideNativeBannerAD() {
            System.out.println("NativeRenderBannerAd hideNativeAD");
            // The flag changes at once, while the visibility change waits for the UI thread.
            bInHide = true;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adverView != null) {
                        adverView.setVisibility(View.GONE);
                    }
                }
            });
        }

        // 显示
        public void resumetNativeBannerAD() {
            System.out.println("showNativeBannerAd resumetNativeAD");
            bInHide = false;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both conditions must hold: no overlay means nothing to show, and bAdReady
                    // false means the current view belongs to an older load.
                    if (adverView != null && bAdReady) {
                        adverView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        //显示信息流Banner广告
        public void show(String adId, int sFlowType , int sMarginTop) {
            System.out.println("NativeRenderBannerAd show ID = " + adId);
            // Resets the per-load flags so a new request starts drawable, unhidden and not yet
            // ready.
            bCanShowAd = true;
            bInHide = false;
            bAdReady = false;
            nMarginTop = sMarginTop;

            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Width is the screen width minus 20 pixels, converted with UIUtils.px2dip.
                    nExpressViewWidth = UIUtils.px2dip(_activity, _activity.getResources().getDisplayMetrics().widthPixels - 20);
                    nExpressViewHeight = 142;
                    // The margin is compared with half the screen width, not the height. For
                    // example, on a 1080-pixel-wide screen a margin of 600 exceeds 540, so the
                    // height becomes px2dip(realHeight - 600 - 10), filling from the banner top to
                    // 10 pixels above the bottom.
                    if(sMarginTop > _activity.getResources().getDisplayMetrics().widthPixels / 2){
                        nExpressViewHeight = UIUtils.px2dip(_activity, UIUtils.getRealHeight(_activity) - sMarginTop - 10);
                    }

                    System.out.println("expressViewWidth = " + nExpressViewWidth + "expressViewHeight = " + nExpressViewHeight);

                    // Asks for a single ad with privacy and permission use switched off; only the
                    // first response is used anyway.
                    NativeAdParams.Builder builder = new NativeAdParams.Builder(adId);
                    builder.setWxAppId(ParameterConfig.getWechatAppId());
                    builder.setAdCount(1);
                    //设置是否使用广告服务于应用的权限
                    builder.setUsePrivacyAndPermission(false);

                    // A fresh loader and listener are made per show, and this call's sFlowType is
                    // captured for every callback.
                    vivoNativeAd = new VivoNativeAd(_activity, builder.build(),
                            getNativeAdListener(sFlowType));
                    vivoNativeAd.loadAd();
                }
            });
        }

        private NativeAdListener getNativeAdListener(final int sFlowType){
            return new NativeAdListener() {


                @Override
                public void onADLoaded(List<NativeResponse> nativeResponses) {
                    // A null or empty list, or a null first entry, returns quietly, and Lua gets
                    // no error in that case.
                    if (nativeResponses != null && !(nativeResponses.size() <= 0)) {
                        NativeResponse response = nativeResponses.get(0);
                        if (null == response) {
                            return;
                        }

                        doShowAd(response, sFlowType);
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    System.out.println("NativeRenderBannerAd 广告错误 = " + adError);

                    // Goes through onError, which tells Lua only when no overlay is currently on
                    // screen.
                    onError(sFlowType);
                }

                @Override
                public void onClick(NativeResponse nativeResponse) {
                    System.out.println("NativeRenderBannerAd 广告被点击");
                    // Lua is called on the GL thread, because the listener callbacks do not run
                    // there.
                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(sFlowType));
                        }
                    });
                }

                @Override
                public void onAdShow(NativeResponse nativeResponse) {
                    System.out.println("NativeRenderBannerAd 广告展示");
                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(sFlowType));
                            // After the show-success call, it also fires
                            // Java_call_close_attachgame_banner with an empty string.
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_close_attachgame_banner", "");
                        }
                    });
                }

                @Override
                public void onAdClose() {
                    // Tears the overlay down first, then tells Lua with the flow type captured at
                    // load time.
                    clear();
                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed", String.valueOf(sFlowType));
                        }
                    });
                }
            };
        }

        private void doShowAd(NativeResponse nativeResponse, int sFlowType) {
            if (nativeResponse != null) {
                // The log lines label modes 4 and 5 as video and modes 2 and 6 as large image;
                // those, and any unlisted mode, go to onError. Mode 1 uses the three-image layout,
                // mode 3 the small-image layout and -1 the no-image layout.
                switch (nativeResponse.getMaterialMode()) {
                    case 4:
                    case 5:
                        System.out.println("NativeRenderBannerAd 原生视频，可自行控制是否自动播放");
                        onError(sFlowType);
                        break;
                    case 2:
                    case 6:
                        System.out.println("NativeRenderBannerAd 大图样式");
                        onError(sFlowType);
                        break;
                    case 1:
                        System.out.println("NativeRenderBannerAd 组图样式");
                        showMultiImageAd(nativeResponse);
                        break;
                    case 3:
                        System.out.println("NativeRenderBannerAd 小图样式");
                        showTinyImageAd(nativeResponse);
                        break;
                    case -1:
                        System.out.println("NativeRenderBannerAd 无法识别样式");
                        showNoneImageAd(nativeResponse);
                        break;
                    default:
                        onError(sFlowType);
                        break;
                }
            }
        }

        private void showMultiImageAd(NativeResponse nativeResponse) {
            // A false result means clear has already been requested, so nothing is inflated.
            if(!showBg()){
                return;
            }
            //说明：组图模板的广告控件添加在VivoNativeAdContainer内
            final VivoNativeAdContainer adView = (VivoNativeAdContainer) LayoutInflater.from(_activity).inflate(R.layout.layout_stream_multi_image,null);

            LinearLayout llCompliance = adView.findViewById(R.id.ll_compliance);
            LinearLayout llMultiImage = adView.findViewById(R.id.ll_multi_image);
            ImageView ivImg1 = adView.findViewById(R.id.iv_image);
            ImageView ivImg2 = adView.findViewById(R.id.iv_image1);
            ImageView ivImg3 = adView.findViewById(R.id.iv_image2);
            LinearLayout llAppInfo = adView.findViewById(R.id.ll_app_info);
            TextView tvTitle = adView.findViewById(R.id.tv_app_title);
            NativeAdButton button = adView.findViewById(R.id.btn_install);

            // 布局完成后计算图片大小并加载图片
            adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Unregisters first so later layout passes do not resize again; the branch
                    // picks the method name that the running API level offers.
                    if (Build.VERSION.SDK_INT >= 16) {
                        adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    int picWidth = nativeResponse.getImgDimensions()[0];
                    int picHeight = nativeResponse.getImgDimensions()[1];
                    int height;
                    // 动态计算组图三张图片的大小，如果广告物料图片素材不同，可以分别独立计算，调整比例，然后赋值给LayoutParams
                    int containerWidth = llMultiImage.getMeasuredWidth();
                    // Three images share the width after a 2 dp gap. For example, with
                    // containerWidth 900 and 4 pixels for 2 dp, each item is (900 - 4) / 3 = 298,
                    // and a 300x200 picture gives height round(298 / 300 * 200) = 199.
                    int itemWidth = (containerWidth - UIUtils.dp2px(_activity, 2)) / 3;
                    height = Math.round(itemWidth / (float) picWidth * picHeight);
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ivImg1.getLayoutParams();
                    params1.width = itemWidth;
                    params1.height = height;
                    ivImg1.setLayoutParams(params1);

                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) ivImg2.getLayoutParams();
                    params2.width = itemWidth;
                    params2.height = height;
                    ivImg2.setLayoutParams(params2);

                    LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) ivImg3.getLayoutParams();
                    params3.width = itemWidth;
                    params3.height = height;
                    ivImg3.setLayoutParams(params3);

                    // Loads as many of the three images as there are URLs, from three down to one;
                    // extra image views stay empty.
                    if (nativeResponse != null && nativeResponse.getImgUrl() != null && nativeResponse.getImgUrl().size() > 2) {
                        Glide.with(_activity)
                                .load(nativeResponse.getImgUrl().get(0))
                                .into(ivImg1);
                        Glide.with(_activity)
                                .load(nativeResponse.getImgUrl().get(1))
                                .into(ivImg2);
                        Glide.with(_activity)
                                .load(nativeResponse.getImgUrl().get(2))
                                .into(ivImg3);
                    } else if(nativeResponse != null && nativeResponse.getImgUrl() != null && nativeResponse.getImgUrl().size() > 1) {
                        Glide.with(_activity)
                                .load(nativeResponse.getImgUrl().get(0))
                                .into(ivImg1);
                        Glide.with(_activity)
                                .load(nativeResponse.getImgUrl().get(1))
                                .into(ivImg2);
                    }else if(nativeResponse != null && nativeResponse.getImgUrl() != null && nativeResponse.getImgUrl().size() > 0) {
                        Glide.with(_activity)
                                .load(nativeResponse.getImgUrl().get(0))
                                .into(ivImg1);
                    }

                    // Visibility is applied only after sizing, so the banner appears at its final
                    // size and still honors a hide requested during layout.
                    if(!bInHide){
                        adverView.setVisibility(View.VISIBLE);
                    }else {
                        adverView.setVisibility(View.GONE);
                    }
                }
            });

            System.out.println("NativeRenderBannerAd nativeResponse.getAdType() = " + nativeResponse.getAdType());

            // Only ad type 2 gets the compliance and privacy-agreement views in ll_compliance.
            if (nativeResponse.getAdType() == 2) {
                //广告logo和隐私链接布局
                llCompliance.addView(nativeResponse.getComplianceElementView());
                llCompliance.addView(nativeResponse.getPrivacyAgreementView());
            }

            // Type 1 hides the app info row; other types show the title, and type 8 also hides the
            // install button.
            if (nativeResponse.getAdType() == 1) {
              llAppInfo.setVisibility(View.GONE);
            } else {
                tvTitle.setText(nativeResponse.getTitle());

                if (nativeResponse.getAdType() == 8) {
                    button.setVisibility(View.GONE);
                }
            }

            // Attaching to the container triggers layout, which in turn runs the global-layout
            // listener registered above.
            mExpressContainer.addView(adView);

            // Registers the template with the install button as its click view.
            nativeResponse.registerView(adView, Arrays.asList(button), null);
        }

        private void showTinyImageAd(NativeResponse nativeResponse) {
            if(!showBg()){
                return;
            }
            //说明：小图模板的广告控件添加在VivoNativeAdContainer内
            final VivoNativeAdContainer adView = (VivoNativeAdContainer) LayoutInflater.from(_activity).inflate(R.layout.layout_stream_tiny_image,null);

            ImageView mImg = adView.findViewById(R.id.iv_image);
            TextView title = adView.findViewById(R.id.tv_title);
            LinearLayout llCompliance = adView.findViewById(R.id.ll_compliance);

            // Checks the list and its first entry for null before loading, so a missing image
            // leaves the view empty instead of failing.
            if (nativeResponse.getImgUrl() != null && nativeResponse.getImgUrl().size() > 0 && nativeResponse.getImgUrl().get(0) != null) {
                Glide.with(_activity).load(nativeResponse.getImgUrl().get(0)).into(mImg);
            }
            System.out.println("NativeRenderBannerAd nativeResponse.getAdType() = " + nativeResponse.getAdType());

            // Same compliance rule as the three-image path: only type 2 adds the logo and privacy
            // views.
            if(nativeResponse.getAdType() == 2){
                System.out.println("NativeRenderBannerAd nativeResponse.getComplianceElementView");
                //广告logo和隐私链接布局
                llCompliance.addView(nativeResponse.getComplianceElementView());
                llCompliance.addView(nativeResponse.getPrivacyAgreementView());
            }

            title.setText(nativeResponse.getTitle());

            mExpressContainer.addView(adView);

            // Here visibility is applied at once, because this layout needs no measured size.
            if(!bInHide){
                adverView.setVisibility(View.VISIBLE);
            }else {
                adverView.setVisibility(View.GONE);
            }

            nativeResponse.registerView(adView, null);
        }

        private void showNoneImageAd(NativeResponse nativeResponse) {
            if(!showBg()){
                return;
            }
            //说明：无图模板的广告控件添加在VivoNativeAdContainer内
            final VivoNativeAdContainer adView = (VivoNativeAdContainer) LayoutInflater.from(_activity).inflate(R.layout.layout_stream_no_image,null);

            ImageView ivIcon = adView.findViewById(R.id.iv_icon);
            TextView tvTitle = adView.findViewById(R.id.tv_title);
            TextView tvDesc = adView.findViewById(R.id.tv_desc);
            LinearLayout llCompliance = adView.findViewById(R.id.ll_compliance);

            tvTitle.setText(nativeResponse.getTitle());
            tvDesc.setText(nativeResponse.getDesc());

            String adIconUrl = nativeResponse.getIconUrl();
            // The icon is loaded only when the URL is non-empty; a ".gif" suffix selects Glide's
            // animated GIF decoding.
            if (!TextUtils.isEmpty(nativeResponse.getIconUrl())) {
                if (adIconUrl.endsWith(".gif")) {
                    Glide.with(_activity)
                            .asGif()
                            .load(adIconUrl)
                            .into(ivIcon);
                } else {
                    Glide.with(_activity)
                            .load(nativeResponse.getIconUrl())
                            .into(ivIcon);
                }
            }
            System.out.println("NativeRenderBannerAd nativeResponse.getAdType() = " + nativeResponse.getAdType());

            if(nativeResponse.getAdType() == 2){
                System.out.println("NativeRenderBannerAd nativeResponse.getComplianceElementView");
                //广告logo和隐私链接
                llCompliance.addView(nativeResponse.getComplianceElementView());
                llCompliance.addView(nativeResponse.getPrivacyAgreementView());
            }

            // Text, icon and compliance views are filled before attaching, then visibility follows
            // the hide flag as in the other paths.
            mExpressContainer.addView(adView);

            if(!bInHide){
                adverView.setVisibility(View.VISIBLE);
            }else {
                adverView.setVisibility(View.GONE);
            }

            nativeResponse.registerView(adView, null);
        }


        //给广告上加个背景
        public boolean showBg() {
            // When show's permission has been withdrawn, calls clear again so any overlay is
            // removed, and the caller stops.
            if (!bCanShowAd) {
                System.out.println("NativeRenderBannerAd not bCanShowAd");
                clear();
                return false;
            }

            // Removes the previous overlay from the window before building a new one, so only one
            // banner stays on screen.
            if (adverView != null) {
                ViewParent viewParent = adverView.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(adverView);
                    adverView = null;
                }
            }
            destroy();
            // Marks the new overlay as ready before it exists, so a resume posted from now on may
            // reveal it.
            bAdReady = true;
            RelativeLayout.LayoutParams xpAdParams;
            // The overlay spans the full width and wraps its height, and is added through
            // addContentView on top of the existing content.
            xpAdParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            LayoutInflater inflater = LayoutInflater.from(_activity);
            adverView = inflater.inflate(R.layout.activity_native_render_ad, null);

            _activity.addContentView(adverView, xpAdParams);

            mExpressContainer = adverView.findViewById(R.id.express_container);
            {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mExpressContainer.getLayoutParams();
                // Moves the ad container down by the margin passed to show.
                params.topMargin = nMarginTop;
                mExpressContainer.setLayoutParams(params);
            }

            // Empties the container of the freshly inflated layout before a template view is
            // added.
            mExpressContainer.removeAllViews();

            RelativeLayout mAdBgContainer = adverView.findViewById(R.id.ad_bg_container);
            {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mAdBgContainer.getLayoutParams();
                // The background starts 10 above the container and, through the +20 below, is 20
                // larger each way than the container, which forms a frame around the ad.
                params.topMargin = nMarginTop - 10;
                mAdBgContainer.setLayoutParams(params);
            }

            ImageView mAdBg = mAdBgContainer.findViewById(R.id.ad_bg);
            mAdBg.setImageResource(R.drawable.banner_bg);
            ViewGroup.LayoutParams bgparams = mAdBg.getLayoutParams();
            bgparams.width = UIUtils.dp2px(_activity, nExpressViewWidth) + 20;
            bgparams.height = UIUtils.dp2px(_activity, nExpressViewHeight) + 20;
            mAdBg.setLayoutParams(bgparams);

            ViewGroup.LayoutParams expressContainerParams = mExpressContainer.getLayoutParams();
            expressContainerParams.width = UIUtils.dp2px(_activity, nExpressViewWidth);
            expressContainerParams.height = UIUtils.dp2px(_activity, nExpressViewHeight);
            mExpressContainer.setLayoutParams(expressContainerParams);

            return true;
        }

        public boolean getNativeBannerHide(){
            // True only when an overlay exists and is GONE; INVISIBLE, visible or no overlay all
            // yield false.
            if(adverView != null && adverView.getVisibility() == View.GONE){
                return true;
            }

            return false;
        }

        //加载广告失败
        public void onError(final int sFlowType){
            // The error reaches Lua only when no overlay exists; if an earlier banner is still
            // attached, a failed load is only logged.
            if(adverView == null) {
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(sFlowType));
                    }
                });
            }
        }
    }
}

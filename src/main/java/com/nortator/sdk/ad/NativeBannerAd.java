/*
 * Shows one native express banner ad over the activity's content for a Cocos2d-x game, and reports
 * the ad's events back to Lua. The static methods forward to one NativeAdObject, which is created
 * on the first show. NativeAdObject.show builds the ad parameters and starts a load on the UI
 * thread. The listener's onAdReady then inflates an overlay layout, places it using the requested
 * top margin and attaches the rendered ad view. Hide, resume and clear set flags at once and post
 * the view changes to the UI thread, so flags set before the ad is ready decide how it appears
 * when it arrives. init must run first, because every path uses the stored activity and listener.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortator.chinachess.ParameterConfig;
import com.lanse.chinachess.R;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class NativeBannerAd {

    /**
     * Activity that hosts the overlay; set by init and used for sizing, inflation and
     * addContentView.
     */
    private static Activity _activity;
    /**
     * Used to post work to the UI thread and the GL thread; every call that reaches the
     * NativeAdObject methods below dereferences it, so init must have set it.
     */
    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;

    /**
     * The single shared ad holder, created on the first show and kept afterwards; clear and
     * destroy release its views but leave this reference in place.
     */
    private static NativeAdObject adObject;

    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener listener) {
        _activity = activity;
        sCocos2dxHelperListener = listener;
    }

    /**
     * Only the adFlowType of the first call is stored by the constructor; every call still passes
     * its own adFlowType on to NativeAdObject.show, which tags the Lua callbacks with it.
     */
    public static void show(String ID,int adFlowType,int marginTop) {
        if(adObject == null)
        {
            adObject = new NativeAdObject(adFlowType);
        }
        adObject.show(ID,adFlowType,marginTop);
    }

    /**
     * Like the other forwarding methods below, this does nothing until show has created the
     * holder.
     */
    public static void destroy() {
        if(adObject != null)
        {
            adObject.destroy();
        }
    }

    public static void clear() {
        if(adObject != null)
        {
            adObject.clear();
        }
    }


    public static void hideNativeBannerAD()
    {
        if(adObject != null)
        {
            adObject.hideNativeBannerAD();
        }
    }

    public static void resumeNativeBannerAD()
    {
        if(adObject != null)
        {
            adObject.resumetNativeBannerAD();
        }
    }

    /**
     * Returns false before any show, as well as when the banner is visible.
     */
    public static boolean getNativeBannerHide()
    {
        if(adObject != null)
        {
            return adObject.getNativeBannerHide();
        }
		return false;
    }

    /**
     * Holds one ad request at a time, with its overlay view and three flags. bCanShowAd is cleared
     * by clear so that a late ad is dropped. bInHide is a hide request applied whenever the view
     * exists. bAdReady is set in onAdReady so that resume does not reveal a stale view.
     */
    public static class NativeAdObject{
        /**
         * Set only by the constructor; the Lua callbacks use the value passed to show instead.
         */
        public int nAdFlowType = -1;
        /**
         * Top offset in pixels, copied in show and read in onAdReady to place the container,
         * background, close button and tag.
         */
        public int nMarginTop = -1;
        /**
         * Requested ad size in dp, computed in show; onAdReady converts these back to pixels for
         * the container and the background.
         */
        public int nExpressViewWidth = -1;
        public int nExpressViewHeight = -1;

        private UnifiedVivoNativeExpressAd nativeExpressAd;
        private VivoNativeExpressView nativeExpressView;
        private View adverView = null;// 广告view
        /**
         * Container inside the overlay that receives the rendered ad view.
         */
        private RelativeLayout mExpressContainer = null;

        //展示的时候是否存活在场景中
        private boolean bCanShowAd = true;
        //是否想隐藏
        private boolean bInHide = false;
        //是否准备就绪
        private boolean bAdReady = false;

        public NativeAdObject(int adFlowType)
        {
            nAdFlowType = adFlowType;
        }

        /**
         * Releases only the SDK view; the overlay layout stays attached unless clear removes it.
         */
        public void destroy() {
            if(nativeExpressView != null){
                nativeExpressView.destroy();
                nativeExpressView = null;
            }
        }

        /**
         * bCanShowAd is cleared on the caller's thread before the UI-thread work runs, so an
         * onAdReady that arrives in between drops its ad. The posted work then detaches the
         * overlay from its parent, forgets it and destroys the SDK view.
         */
        public void clear() {
            bCanShowAd = false;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != adverView) {
                        ViewParent parent = adverView.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(adverView);
                        }
                        adverView = null;
                    }
                    destroy();
                }
            });
        }

        /**
         * Sets the flag at once so that a banner finishing its load later is added as GONE, then
         * hides the current overlay if there is one.
         */
        public void hideNativeBannerAD()
        {
            System.out.println("showNativeBannerAd hideNativeAD");
            bInHide = true;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != adverView) {
                        adverView.setVisibility(View.GONE);
                    }
                }
            });
        }

        /**
         * Clears the hide flag, but shows the overlay only if onAdReady has run for the current
         * request, because show resets bAdReady while an older view may still be attached.
         */
        public void resumetNativeBannerAD()
        {
            System.out.println("showNativeBannerAd resumetNativeAD");
            bInHide = false;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != adverView && bAdReady) {
                        adverView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        /**
         * Resets all three flags for a new request, then builds and loads the ad on the UI thread;
         * the result comes back through the listener from getExpressListener. Each call replaces
         * nativeExpressAd with a new instance.
         */
        public void show(String ID,int adFlowType,int marginTop) {
            System.out.println("showNativeBannerAd show ID = " + ID);
            bCanShowAd = true;
            bInHide = false;
            bAdReady = false;
            nMarginTop = marginTop;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Width is the screen width less 20 pixels, converted to dp; a 1080 px wide
                    // screen gives 1060 px expressed in dp.
                    nExpressViewWidth = UIUtils.px2dip(_activity,_activity.getResources().getDisplayMetrics().widthPixels - 20);
                    // Defaults to 142 dp; a marginTop beyond half the screen width switches to
                    // filling the space below the margin instead.
                    nExpressViewHeight = 142;
                    if(marginTop > _activity.getResources().getDisplayMetrics().widthPixels / 2)
                    {
                        // Remaining real screen height under the margin, less 10 px, in dp. For
                        // example, on a screen 1080 px wide and 2340 px tall, marginTop 600 is
                        // greater than 540, which gives 1730 px converted to dp.
                        nExpressViewHeight = UIUtils.px2dip(_activity,UIUtils.getRealHeight(_activity) - marginTop - 10);
                    }
                    System.out.println("expressViewWidth = " + nExpressViewWidth + "expressViewHeight = " + nExpressViewHeight);
                    AdParams.Builder builder = new AdParams.Builder(ID);
                    builder.setVideoPolicy(2);
                    builder.setNativeExpressWidth(nExpressViewWidth);
                    builder.setNativeExpressHegiht(nExpressViewHeight);
                    builder.setWxAppid(ParameterConfig.getWechatAppId());
                    // The listener captures this adFlowType, so every Lua callback for this load
                    // reports it.
                    nativeExpressAd = new UnifiedVivoNativeExpressAd(_activity, builder.build(), getExpressListener(adFlowType));
                    nativeExpressAd.loadAd();
                }
            });
        }

        /**
         * Builds the callbacks for one load; each Lua global function called from here receives
         * adFlowType as a string, except the banner-close call.
         */
        private UnifiedVivoNativeExpressAdListener getExpressListener(final int adFlowType) {
            return new UnifiedVivoNativeExpressAdListener() {
                @Override
                public void onAdReady(final VivoNativeExpressView adView) {
                    /**
                     * 渲染成功后，调整广告容器至合适尺寸和位置
                     */
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    // Unspecified specs let the ad view report its natural size; the measured
                    // values are only logged.
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    adView.measure(widthSpec,heightSpec);
                    int height = adView.getMeasuredHeight();
                    int width = adView.getMeasuredWidth();
                    System.out.println("showNativeBannerAd 渲染成功" + "  width = " + width + "height = " + height);

                    // clear ran while the ad was loading, so the new ad is destroyed and the
                    // cleanup runs again instead of the ad being shown.
                    if(!bCanShowAd)
                    {
                        System.out.println("showNativeBannerAd not bCanShowAd");
                        adView.destroy();
                        clear();
                        return;
                    }

                    // Removes the overlay left by an earlier load before a new one is inflated,
                    // and destroy then releases the previous SDK view.
                    if (null != adverView) {
                        ViewParent parent = adverView.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(adverView);
                            adverView = null;
                        }
                    }
                    destroy();
                    // Marks this request as ready so that resume may reveal the overlay.
                    bAdReady = true;
                    LayoutInflater inflater = LayoutInflater.from(_activity);
                    adverView = inflater.inflate(R.layout.activity_native_express_ad, null);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The overlay is added on top of the activity's content at full width and
                    // wrapped height.
                    _activity.addContentView(adverView, params);
                    mExpressContainer = adverView.findViewById(R.id.express_container);
                    //修改topMargin大小来控制广告距顶部的距离
                    RelativeLayout.MarginLayoutParams mRelMarginParams = (RelativeLayout.MarginLayoutParams) mExpressContainer.getLayoutParams();
                    // Moves the ad container down by the requested margin in pixels.
                    mRelMarginParams.topMargin = nMarginTop;
                    mExpressContainer.setLayoutParams(mRelMarginParams);
                    mExpressContainer.removeAllViews();

                    RelativeLayout mExpressBgContainer = adverView.findViewById(R.id.ad_bg_container);
                    RelativeLayout.MarginLayoutParams mExpressBgContainerParams = (RelativeLayout.MarginLayoutParams) mExpressBgContainer.getLayoutParams();
                    // The background starts slightly above the ad: 10 px above for flow type 2 and
                    // 7 px otherwise, so marginTop 300 gives 290 or 293.
                    mExpressBgContainerParams.topMargin = adFlowType == 2 ? nMarginTop - 10 : nMarginTop - 7;
                    mExpressBgContainer.setLayoutParams(mExpressBgContainerParams);

                    ImageView mExpressBg = mExpressBgContainer.findViewById(R.id.ad_bg);
                    RelativeLayout mImageClose = adverView.findViewById(R.id.bg_image_close);
                    RelativeLayout.MarginLayoutParams mImageCloseParams = (RelativeLayout.MarginLayoutParams) mImageClose.getLayoutParams();
                    // The close button sits 10 px above the margin plus 10 dp; at density 3, 300 -
                    // 10 + 30 gives 320 px.
                    mImageCloseParams.topMargin = nMarginTop - 10 + UIUtils.dp2px(_activity,10);
                    mImageClose.setLayoutParams(mImageCloseParams);
                    mExpressBg.setImageResource(R.drawable.banner_bg);
                    ViewGroup.LayoutParams mExpressBgParams = mExpressBg.getLayoutParams();
                    // The background is 20 px larger than the ad in each dimension, which forms a
                    // frame around it.
                    mExpressBgParams.width = UIUtils.dp2px(_activity,nExpressViewWidth) + 20;
                    mExpressBgParams.height = UIUtils.dp2px(_activity,nExpressViewHeight) + 20;
                    mExpressBg.setLayoutParams(mExpressBgParams);
                    mImageClose.setVisibility(View.VISIBLE);


                    ImageView mImageCommonClose = mImageClose.findViewById(R.id.image_close);
                    mImageCommonClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping close removes the overlay and destroys the ad through the
                            // same path as an external clear.
                            clear();
                        }
                    });
                    //修改topMargin大小来控制广告标识距顶部的距离
                    RelativeLayout mAdTag = adverView.findViewById(R.id.ad_tag);
                    RelativeLayout.MarginLayoutParams mRelAdTagParams = (RelativeLayout.MarginLayoutParams) mAdTag.getLayoutParams();
                    // The ad tag sits 2 px below the top edge of the container.
                    mRelAdTagParams.topMargin = nMarginTop + 2;
                    mAdTag.setLayoutParams(mRelAdTagParams);

                    ViewGroup.LayoutParams params1 = mExpressContainer.getLayoutParams();
                    // Sizes the container to the requested dp values, in pixels, so it matches the
                    // size asked of the SDK.
                    params1.width = UIUtils.dp2px(_activity,nExpressViewWidth);
                    params1.height = UIUtils.dp2px(_activity,nExpressViewHeight);
                    mExpressContainer.setLayoutParams(params1);

                    if (null != mExpressContainer) {
                        // Kept so that destroy can release this view later.
                        nativeExpressView = adView;
                        nativeExpressView.setMediaListener(mediaListener);
                        mExpressContainer.removeAllViews();
                        mExpressContainer.addView(nativeExpressView);
                        // Applies a hide request that was made while the ad was loading.
                        if(!bInHide)
                        {
                            adverView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            adverView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onAdFailed(final VivoAdError adError) {
                    System.out.println("showNativeBannerAd 广告错误 = " + adError);
                    if(adverView == null)
                    {
                        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(adFlowType));
                            }
                        });
                    }
                }

                @Override
                public void onAdClick(final VivoNativeExpressView adView) {
                    System.out.println("showNativeBannerAd 广告被点击");
                    // The Lua callbacks are posted to the GL thread instead of being run on the
                    // SDK's callback thread.
                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(adFlowType));
                        }
                    });
                }

                @Override
                public void onAdShow(final VivoNativeExpressView adView) {
                    System.out.println("showNativeBannerAd 广告展示");
                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(adFlowType));
                            // Besides reporting success, calls Java_call_close_attachgame_banner
                            // with an empty argument.
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_close_attachgame_banner", "");
                        }
                    });

                }

                @Override
                public void onAdClose(final VivoNativeExpressView adView) {
                    // When the SDK closes the ad, the overlay is torn down first and Lua is told
                    // afterwards.
                    clear();
                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed", String.valueOf(adFlowType));
                        }
                    });
                }
            };
        }

        /**
         * 广告view是否处于隐藏状态
         * @return
         */
        public boolean getNativeBannerHide()
        {
            // A visible or INVISIBLE view, and the case with no view, all return false.
            return (adverView != null && adverView.getVisibility() == View.GONE);
        }

        /**
         * Video events from the attached ad are received and ignored, since every callback is
         * empty.
         */
        private MediaListener mediaListener = new MediaListener() {
            @Override
            public void onVideoError(VivoAdError vivoAdError) {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPlay() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoCompletion() {

            }

            @Override
            public void onVideoCached() {

            }
        };
    }

}

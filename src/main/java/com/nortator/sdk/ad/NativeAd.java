/*
 * Shows native express ads for a Cocos2d-x game and reports their lifecycle to Lua scripts. The
 * static NativeAd facade keeps one NativeAdObject per integer flow type. That object is created on
 * the first show for the type and reused afterwards, and the facade routes clear, hide, resume and
 * destroy requests to one object or to all of them. Bulk clear, hide and resume skip flow type 2.
 * init must run first, because each object posts its view work to the UI thread through the stored
 * helper listener and inflates its overlay from the stored activity. Each object requests an ad
 * sized in dp, puts the ready ad view into its overlay, and forwards ready, fail, click, show and
 * close events to global Lua functions on the GL thread.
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class NativeAd {
    private static UnifiedVivoNativeExpressAd nativeExpressAd;
    private static Activity _activity;
    /**
     * Must be called before show or any other call that reaches a NativeAdObject. The activity is
     * used for inflation and sizing, and the listener is the only route to the UI and GL threads,
     * so an earlier call throws NullPointerException on a null field.
     */
    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener cocos2dxHelperListener){
        _activity = activity;
        sCocos2dxHelperListener = cocos2dxHelperListener;
    }

    /**
     * Holds one object per flow type. show adds entries and nothing removes them, so after clear
     * or destroy the same object is reused by the next show of that type.
     */
    private static Map<Integer, NativeAdObject> adObjectMap = new HashMap<Integer, NativeAdObject>();

    public static void show(String ID, int adFlowType, int marginTop,int nWidth, int nHeight){
        // The first show for a flow type creates its object. Later shows reload an ad into that
        // same object, replacing its previous overlay.
        if (adObjectMap.get(adFlowType) == null)
        {
            NativeAdObject adObj = new NativeAdObject(adFlowType);
            adObjectMap.put(adFlowType, adObj);
        }

        adObjectMap.get(adFlowType).show(ID, adFlowType, marginTop,nWidth,nHeight);
    }

    /**
     * Releases the ad view of every object, flow type 2 included. Unlike clear, it runs on the
     * calling thread, leaves the overlays attached and does not change bCanShowAd.
     */
    public static void destroy() {

        Iterator<Map.Entry<Integer, NativeAdObject>> iterator = adObjectMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, NativeAdObject> item = iterator.next();
            item.getValue().destroy();
        }
    }

    /**
     * Does nothing for a flow type that has never been shown.
     */
    public static void clear(int adFlow){
        if (adObjectMap.get(adFlow) != null) {
            adObjectMap.get(adFlow).clear();
        }
    }

    /**
     * Clears every flow type except 2, whose object keeps its ad. clear(2) is the only way to
     * remove that one.
     */
    public static void clear(){
        Iterator<Map.Entry<Integer, NativeAdObject>> iterator = adObjectMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, NativeAdObject> item = iterator.next();
            if (item.getKey() != 2) {
                item.getValue().clear();
            }
        }

    }

    public static void hideNativeAD(int adFlow)
    {
        if (adObjectMap.get(adFlow) != null){
            adObjectMap.get(adFlow).hideNativeAD();
        }
    }

    /**
     * Same key-2 exclusion as the bulk clear, so a flow type 2 ad stays visible while the others
     * are hidden.
     */
    public static void hideNativeAD()
    {
        Iterator<Map.Entry<Integer, NativeAdObject>> iterator = adObjectMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, NativeAdObject> item = iterator.next();
            if (item.getKey() != 2) {
                item.getValue().hideNativeAD();
            }
        }
    }

    public static void resumeNativeAD(int adFlow)
    {
        if(adObjectMap.get(adFlow) != null)
        {
            adObjectMap.get(adFlow).resumetNativeAD();
        }
    }
    /**
     * Mirrors the bulk hide: flow type 2 is skipped, so it is never resumed from here.
     */
    public static void resumeNativeAD()
    {
        Iterator<Map.Entry<Integer, NativeAdObject>> iterator = adObjectMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, NativeAdObject> item = iterator.next();
            if (item.getKey() != 2) {
                item.getValue().resumetNativeAD();
            }
        }
    }

    /**
     * Finds the object by its stored nAdFlowType rather than by map key; the two match because
     * show creates each object with its key. Returns false when no object exists for the type or
     * its overlay is null.
     */
    public static boolean getNativeHide(int adFlow) {
        Iterator<Map.Entry<Integer, NativeAdObject>> iterator = adObjectMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, NativeAdObject> item = iterator.next();
            if (item.getValue().nAdFlowType == adFlow) {
                return item.getValue().getNativeHide();
            }
        }
        return false;
    }

    /**
     * Set by init. Every thread hop in NativeAdObject goes through it: view changes on the UI
     * thread, Lua calls on the GL thread.
     */
    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;

    /**
     * Holds the overlay, the loaded ad and the state flags for one flow type. The flags are
     * written on the calling thread and read in UI-thread runnables and SDK callbacks. That is how
     * a clear or hide issued while an ad is still loading takes effect when the ad arrives.
     */
    public static class NativeAdObject {


        /**
         * Loader created by the latest show and replaced on each show.
         */
        private UnifiedVivoNativeExpressAd nativeExpressAd;
        /**
         * Ready ad view, set in onAdReady and released by destroy.
         */
        private VivoNativeExpressView nativeExpressView;

        public int nAdFlowType = -1;
        /**
         * Root of the inflated overlay, added on top of the activity's content view.
         */
        private View adverView = null;
        private RelativeLayout mExpressContainer = null;
        /**
         * Set to false by clear. An ad that becomes ready while this is false is destroyed instead
         * of shown.
         */
        private boolean bCanShowAd = true;
        /**
         * Set by hide and reset by show and resume; onAdReady keeps the overlay GONE while it is
         * true.
         */
        private boolean bInHide = false;  //是否处于隐藏状态
        /**
         * Stays false from show until onAdReady, so resume cannot reveal the empty overlay that
         * show created GONE.
         */
        private boolean bAdReady = false;

        public NativeAdObject(int nAdflowType) {
            nAdFlowType = nAdflowType;
        }

        /**
         * Releases only the ad view and leaves the overlay attached. clear and show call it on the
         * UI thread; the static destroy calls it on the caller's thread.
         */
        public void destroy() {
            if (this.nativeExpressView != null) {
                this.nativeExpressView.destroy();
                this.nativeExpressView = null;
            }

        }

        public void clear() {
            // Set at once rather than on the UI thread, so an onAdReady that arrives before the
            // posted removal still drops its ad.
            bCanShowAd = false;

            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Detaches the overlay from the content view before dropping the reference. A
                    // view with no ViewGroup parent is simply forgotten.
                    if (adverView != null) {
                        ViewParent parentView = adverView.getParent();
                        if (parentView instanceof ViewGroup) {
                            ((ViewGroup) parentView).removeView(adverView);
                        }
                        adverView = null;
                    }

                    destroy();
                }
            });

        }

        /**
         * Hides the overlay but keeps the loaded ad, so resumetNativeAD can show it again without
         * reloading.
         */
        public void hideNativeAD() {
            System.out.println("showNativeAD hideNativeAD");
            bInHide = true;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adverView != null) {
                        adverView.setVisibility(View.GONE);
                    }
                }
            });

            // Flow type 7 tells Lua the ad closed, but only when an overlay exists. This null
            // check reads adverView on the calling thread, possibly before the posted runnable
            // above has run.
            if (nAdFlowType == 7) {
                if (adverView == null) {
                    return;
                }

                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_native_ad_closed", "");
                    }
                });
            }

        }

        /**
         * Visibility comes back only if the ad has already reached onAdReady. Otherwise, because
         * bInHide is now false, onAdReady shows the overlay itself when the ad arrives.
         */
        public void resumetNativeAD() {
            System.out.println("showNativeAD resumetNativeAD");
            bInHide = false;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adverView != null && bAdReady) {
                        adverView.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Flow type 7 sends the success notice again on resume, pairing with the closed notice
            // sent by hideNativeAD.
            if (nAdFlowType == 7) {
                if (adverView == null) {
                    return;
                }

                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_native_ad_success", "");
                    }
                });
            }

        }

        /**
         * Starts a fresh load. The flags are reset on the calling thread; then on the UI thread
         * the old overlay and ad view are removed, a new overlay is inflated GONE and positioned
         * from marginTop, and the load begins. Flow type 2 sizes the ad from the screen and
         * ignores nWidth and nHeight.
         */
        public void show(final String ID, final int adFlowType, int marginTop, int nWidth, int nHeight) {
            System.out.println("showNativeAD show ID = " + ID);
            bCanShowAd = true;
            bInHide = false;
            bAdReady = false;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adverView != null) {
                        ViewParent parentView = adverView.getParent();
                        if (parentView instanceof ViewGroup) {
                            ((ViewGroup) parentView).removeView(adverView);
                            adverView = null;
                        }
                    }
                    destroy();

                    LayoutInflater inflater = LayoutInflater.from(_activity);
                    // Inflated with a null root, so the layout params created below decide how it
                    // fills the content view.
                    adverView = inflater.inflate(R.layout.activity_native_express_ad, null);
                    RelativeLayout.LayoutParams viewlayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                    _activity.addContentView(adverView, viewlayoutParams);
                    // Stays GONE until onAdReady or resume makes it visible.
                    adverView.setVisibility(View.GONE);

                    mExpressContainer = adverView.findViewById(R.id.express_container);
                    ViewGroup.MarginLayoutParams paramExpressView = (ViewGroup.MarginLayoutParams)mExpressContainer.getLayoutParams();
                    paramExpressView.topMargin = marginTop;
                    mExpressContainer.setLayoutParams(paramExpressView);
                    mExpressContainer.removeAllViews();

                    RelativeLayout adContainer = adverView.findViewById(R.id.ad_bg_container);
                    ViewGroup.MarginLayoutParams paramAdContainer = (ViewGroup.MarginLayoutParams)adContainer.getLayoutParams();
                    // Places the background slightly above the ad in raw pixels. For example,
                    // marginTop 300 gives 290 for flow type 2 and 293 for the others.
                    paramAdContainer.topMargin = adFlowType==2?marginTop-10:marginTop-7;
                    adContainer.setLayoutParams(paramAdContainer);

                    ImageView imageView = adContainer.findViewById(R.id.ad_bg);

                    RelativeLayout closeContainer = adverView.findViewById(R.id.bg_image_close);
                    ViewGroup.MarginLayoutParams paramCloseContainer = (ViewGroup.MarginLayoutParams)closeContainer.getLayoutParams();
                    // Adds 10 dp, converted by UIUtils.dp2px, to marginTop minus 10 px; with
                    // marginTop 300 that is 290 px plus the converted 10 dp.
                    paramCloseContainer.topMargin = marginTop-10 + UIUtils.dp2px(_activity, 10);
                    closeContainer.setLayoutParams(paramCloseContainer);
                    // Hidden by default; only the flow type 2 branch below shows the close button.
                    closeContainer.setVisibility(View.GONE);

                    int expressViewWidth = 0;
                    int expressViewHeight = 0;
                    if (adFlowType == 2) {
                        // Screen width less 20 px, passed through UIUtils.px2dip before it is sent
                        // in the request.
                        expressViewWidth = _activity.getResources().getDisplayMetrics().widthPixels - 20;

                        expressViewWidth = UIUtils.px2dip(_activity, expressViewWidth);
                        expressViewHeight = 100;
                        // Compares marginTop with half the screen width in pixels. With
                        // widthPixels 1080, marginTop 600 passes (600 > 540), so the height fills
                        // the real screen height below the margin less 10 px. marginTop 400 fails,
                        // so the height stays 100.
                        if (marginTop > _activity.getResources().getDisplayMetrics().widthPixels / 2)
                        {
                            expressViewHeight = UIUtils.getRealHeight(_activity) - marginTop - 10;
                            expressViewHeight = UIUtils.px2dip(_activity, expressViewHeight);
                        }
                        imageView.setImageResource(R.drawable.banner_bg);
                        ViewGroup.LayoutParams paramAd = imageView.getLayoutParams();
                        // Makes the background 20 px larger than the ad area in each dimension.
                        paramAd.width = UIUtils.dp2px(_activity, expressViewWidth) + 20;
                        paramAd.height = UIUtils.dp2px(_activity, expressViewHeight) + 20;
                        imageView.setLayoutParams(paramAd);

                        closeContainer.setVisibility(View.VISIBLE);
                        ImageView imageClose = closeContainer.findViewById(R.id.image_close);

                        imageClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing through this button runs clear, which removes the
                                // overlay and destroys the ad. No Lua event is sent from here.
                                clear();
                            }
                        });

                        RelativeLayout tagContainer = adverView.findViewById(R.id.ad_tag);
                        ViewGroup.MarginLayoutParams paramTagContainer = (ViewGroup.MarginLayoutParams)tagContainer.getLayoutParams();
                        paramTagContainer.topMargin = marginTop + 2;
                        tagContainer.setLayoutParams(paramTagContainer);
                        ViewGroup.LayoutParams pada= mExpressContainer.getLayoutParams();
                        pada.width =  UIUtils.dp2px(_activity, expressViewWidth);
                        pada.height = UIUtils.dp2px(_activity, expressViewHeight);
                        mExpressContainer.setLayoutParams(pada);
                    } else {
                        // nWidth and nHeight go to the ad request unchanged and pass through dp2px
                        // only for layout.
                        expressViewWidth = nWidth;
                        expressViewHeight = nHeight;
                        // The frame extends 14 px past the ad; if dp2px turns a width of 300 into
                        // 600 px, the background is 614 px wide.
                        int bgExWidth = 14;
                        int bgExHeight = 14;
                        imageView.setImageResource(R.drawable.native_award_bg);
                        ViewGroup.LayoutParams paramAd= imageView.getLayoutParams();
                        paramAd.width =  UIUtils.dp2px(_activity, expressViewWidth) + bgExWidth;
                        paramAd.height = UIUtils.dp2px(_activity, expressViewHeight) + bgExHeight;
                        imageView.setLayoutParams(paramAd);
                        System.out.println("showNativeAD 渲染成功  paramAd.width = " + paramAd.width + "paramAd.height = " + paramAd.height);


                        RelativeLayout tagContainer = adverView.findViewById(R.id.ad_tag);
                        ViewGroup.MarginLayoutParams paramTagContainer = (ViewGroup.MarginLayoutParams)tagContainer.getLayoutParams();
                        paramTagContainer.topMargin = marginTop + 2;
                        // Centers the tag over the ad in dp before converting. A 360 dp screen and
                        // a 300 dp ad give (360 - 300) / 2 + 2 = 32 dp, using integer division.
                        paramTagContainer.leftMargin = UIUtils.dp2px(_activity, ((int) UIUtils.getScreenWidthDp(_activity) - expressViewWidth) / 2 + 2);
                        tagContainer.setLayoutParams(paramTagContainer);
                    }

                    System.out.println("expressViewWidth = " + expressViewWidth + "expressViewHeight = " +expressViewHeight);


                    // Builds a request keyed by the placement ID and sized with the values
                    // computed above.
                    AdParams.Builder builder = new AdParams.Builder(ID);
                    //设置视频模式
                    builder.setVideoPolicy(2);
                    builder.setNativeExpressWidth(expressViewWidth); //宽
                    builder.setNativeExpressHegiht(expressViewHeight); //高
                    builder.setWxAppid(ParameterConfig.getWechatAppId());

                    // Replaces the previous loader. Results arrive on the listener, which captures
                    // adFlowType for the Lua callbacks.
                    nativeExpressAd = new UnifiedVivoNativeExpressAd(_activity, builder.build(), getExpressListener(adFlowType));
                    nativeExpressAd.loadAd();
                }
            });
        }

        /**
         * Creates the callbacks for one load. adFlowType is sent to Lua as a decimal string, so 2
         * becomes "2".
         */
        private UnifiedVivoNativeExpressAdListener getExpressListener(final int adFlowType) {
            return new UnifiedVivoNativeExpressAdListener() {
                @Override
                public void onAdReady(VivoNativeExpressView vivoNativeExpressView) {
                    // Unspecified measure specs only feed the logged size; the container lays out
                    // the view.
                    vivoNativeExpressView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int height = vivoNativeExpressView.getMeasuredHeight();
                    int width = vivoNativeExpressView.getMeasuredWidth();
                    System.out.println("showNativeAD 渲染成功" + " width = " + width + "height = " + height);
                    // A clear issued during loading set bCanShowAd to false, so this ad is
                    // discarded instead of shown.
                    if (!bCanShowAd) {
                        System.out.println("not bCanShowAd");
                        vivoNativeExpressView.destroy();
                        clear();
                        return;
                    }

                    bAdReady = true;

                    // The container is null only if show's UI step has never run. Otherwise the
                    // new ad replaces anything left in the container.
                    if (mExpressContainer != null) {
                        nativeExpressView = vivoNativeExpressView;
                        nativeExpressView.setMediaListener(mediaListener);
                        mExpressContainer.removeAllViews();
                        mExpressContainer.addView(vivoNativeExpressView);
                        // An overlay hidden during loading stays GONE; resume will reveal it later
                        // because bAdReady is now true.
                        if (!bInHide) {
                            adverView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Flow type 7 also gets the same success notice that resume sends.
                    if (nAdFlowType == 7) {
                        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_native_ad_success", "");
                            }
                        });
                    }

                }

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    System.out.println("showNativeAD 广告错误 = " + vivoAdError);
                    // A failed load removes the overlay, then Lua receives the flow type through
                    // the error callback.
                    clear();

                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(adFlowType));
                        }
                    });

                }

                // Clicks are only forwarded to Lua with the flow type; no view state changes.
                public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
                    System.out.println("showNativeAD 广告被点击");
                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(adFlowType));
                        }
                    });
                }

                // Impressions are likewise only reported to Lua, tagged with the flow type.
                public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {

                    System.out.println("showNativeAD 广告展示");

                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(adFlowType));
                        }
                    });

                }

                // When the ad's own close control fires, the ad is cleared like the button close.
                // Lua is then notified: flow type 7 also gets the native-ad closed notice, and
                // every type gets the generic close notice with its flow type.
                public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
                    //移除并销毁广告
                    clear();

                    if (nAdFlowType == 7) {
                        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_native_ad_closed", "");
                            }
                        });
                    }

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
         * Video events are received but ignored; this listener is attached to each ready ad view.
         */
        private MediaListener mediaListener = new MediaListener() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoPlay() {

            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {

            }

            @Override
            public void onVideoCompletion() {

            }

            @Override
            public void onVideoCached() {

            }
        };

        /**
         * Reports hidden only when an overlay exists and is GONE. That includes a freshly inflated
         * overlay whose ad is not ready yet.
         */
        public boolean getNativeHide(){
            if (adverView != null ){
                return adverView.getVisibility() == View.GONE;
            }
            return false;
        }

    }

}

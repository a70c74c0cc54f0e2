/*
 * Loads and plays full-screen video ads for each ad unit ID and reports their events to the Lua
 * side of a Cocos2d-x game. show runs on the UI thread and creates the ID's AdObject on first use.
 * It then plays a cached ad, arms bShouldPlayVideo so a load already running plays when ready, or
 * starts loadAd. The SDK listeners move each ID through CacheStatue, and a closed ad reloads at
 * once so the next show can play from cache. init must run first, since every path posts work
 * through the stored listener.
 */
package com.nortator.sdk.ad;

import android.app.Activity;

import com.nortator.chinachess.ParameterConfig;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class FullVideoAd {
    private static Activity _activity = null;
    /**
     * Holds one AdObject per ad unit ID. Only show creates entries and nothing here removes them,
     * so callbacks that look up their ID find an entry.
     */
    private static Map<String, AdObject> adObjectMap = new HashMap<>();
    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
    /**
     * One flag shared by every ID. True means a play was asked for and not yet served, so the next
     * onAdReady shows the ad instead of only caching it.
     */
    private static boolean bShouldPlayVideo = false;
    /**
     * Load state of one ID. CACHE_UNKOWN follows a play as well as a new object, so the next show
     * must load again.
     */
    private enum CacheStatue {
        CACHE_UNKOWN,  //未知
        CACHE_ING,      //缓存中
        CACHE_COMPLETE,  //缓存完成
        CACHE_FAILD,        //缓存失败
    }
    
    private static class AdObject {
        private CacheStatue nCacheStatue;
        private UnifiedVivoInterstitialAd vivoInterstitialAd;
        /**
         * Sent to every Lua callback as a string to tell which game flow asked for the ad. show
         * overwrites the default of 5 before any load.
         */
        private int nAdFlowType;
        
        private AdObject() {
            nCacheStatue = CacheStatue.CACHE_UNKOWN;
            nAdFlowType = 5;
        }
    }
    
    /**
     * _activity is the host passed to the ad constructor and to showVideoAd.
     */
    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener listener) {
        _activity = activity;
        sCocos2dxHelperListener = listener;
    }

    /**
     * Trace: show(id, 2, true) clears the flag, finds CACHE_UNKOWN and calls loadAd, and onAdReady
     * then stores CACHE_COMPLETE. A later show(id, 4, false) sets the flag, sees CACHE_COMPLETE,
     * plays the ad and resets the state, and on close Lua receives "4".
     */
    public static void show(final String ID, final int adFlowType, final boolean isPerLoad) {
        System.out.println("视频广告show ID = " + ID);
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(adObjectMap.get(ID) == null){
                    AdObject  object = new AdObject();
                    adObjectMap.put(ID, object);
                }
                adObjectMap.get(ID).nAdFlowType = adFlowType;

                // Preload clears the flag, so a ready ad is only cached.
                if (isPerLoad) { //预加载
                    bShouldPlayVideo = false;
                } else {
                    //如果缓存中
                    if(!bShouldPlayVideo && adObjectMap.get(ID).nCacheStatue == CacheStatue.CACHE_ING
                            && adObjectMap.get(ID).vivoInterstitialAd != null) {
                        System.out.println("全屏视频广告缓存中, 缓存成功后直接播放");
                        bShouldPlayVideo = true;
                        return;
                    }
                    bShouldPlayVideo = true;
                }

                if(adObjectMap.get(ID).nCacheStatue == CacheStatue.CACHE_COMPLETE && adObjectMap.get(ID).vivoInterstitialAd != null) {
                    if(bShouldPlayVideo){
                        System.out.println("全屏视频  mCached == true && mttFullVideoAd != null && AdUtil.getShouldPlayVideo() == true");
                        bShouldPlayVideo = false;
                        adObjectMap.get(ID).vivoInterstitialAd.showVideoAd(_activity);
                        // The shown ad is used up, and this state sends the next show through
                        // loadAd.
                        adObjectMap.get(ID).nCacheStatue = CacheStatue.CACHE_UNKOWN;
                    }
                }else{
                    System.out.println("全屏视频广告 show nCacheStatue = " + adObjectMap.get(ID).nCacheStatue);
                    // CACHE_UNKOWN and CACHE_FAILD start a fresh load. CACHE_ING is left alone
                    // because the pending load will report through onAdReady.
                    if(adObjectMap.get(ID).nCacheStatue != CacheStatue.CACHE_ING){//未缓存
                        loadAd(ID);
                    }
                }
            }
        });
    }

    //加载预缓存
    private static void loadAd(final String ID) {
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The state is marked before the instance is built, so a show queued behind this
                // task waits on this load instead of starting another.
                adObjectMap.get(ID).nCacheStatue = CacheStatue.CACHE_ING;
                adObjectMap.get(ID).vivoInterstitialAd = null;
                AdParams.Builder builder = new AdParams.Builder(ID);
                builder.setWxAppid(ParameterConfig.getWechatAppId());
                AdParams adParams = builder.build();
                // The listeners capture only the ID and read the map at callback time, so they see
                // the flow type of the latest show.
                adObjectMap.get(ID).vivoInterstitialAd = new UnifiedVivoInterstitialAd(_activity, adParams, getAdListener(ID));
                adObjectMap.get(ID).vivoInterstitialAd.setMediaListener(getMediaListener(ID));
                adObjectMap.get(ID).vivoInterstitialAd.loadVideoAd();
            }
        });
    }

    private static UnifiedVivoInterstitialAdListener getAdListener(final String ID) {
        return new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No play is pending, so the ready ad stays cached until show asks for it.
                        if (bShouldPlayVideo == false) {
                            System.out.println("全屏视频 onAdReady 预加载成功");
                            adObjectMap.get(ID).nCacheStatue  = CacheStatue.CACHE_COMPLETE;
                        } else {
                            if(adObjectMap.get(ID).vivoInterstitialAd != null){
                                System.out.println("全屏视频 onAdReady 播放");
                                bShouldPlayVideo = false;
                                adObjectMap.get(ID).vivoInterstitialAd.showVideoAd(_activity);
                                adObjectMap.get(ID).nCacheStatue  = CacheStatue.CACHE_UNKOWN;
                            }
                        }
                    }
                });
            }

            @Override
            public void onAdClose() {
                System.out.println("onAdClose");
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed", String.valueOf(adObjectMap.get(ID).nAdFlowType));
                    }
                });

                bShouldPlayVideo = false;
                // Clearing the flag first means this reload only fills the cache and does not
                // play.
                loadAd(ID); //关闭就重新加载
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                System.out.println("全屏视频 onAdFailed error" + vivoAdError.toString());
                // Storing the failure makes the next show retry through loadAd. Lua hears of the
                // failure only when a play was requested, and that request is then spent.
                adObjectMap.get(ID).nCacheStatue = CacheStatue.CACHE_FAILD;
                if (bShouldPlayVideo == false) {
                    return;
                }
                bShouldPlayVideo = false;
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_play_reward_ad_failed", "");
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(adObjectMap.get(ID).nAdFlowType));
                    }
                });
            }

            @Override
            public void onAdClick() {
                System.out.println("全屏视频 onAdClick");
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(adObjectMap.get(ID).nAdFlowType));
                    }
                });
            }
        };
    }

    private static MediaListener getMediaListener(final String sId) {
        return new MediaListener() {
            @Override
            public void onVideoStart() {
                System.out.println("onVideoStart");
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Show success reaches Lua here, at video start, because onAdShow is
                        // empty.
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(adObjectMap.get(sId).nAdFlowType));
                    }
                });
            }

            @Override
            public void onVideoPause() {
                System.out.println("onVideoPause");
            }

            @Override
            public void onVideoPlay() {
                System.out.println("onVideoPlay");
            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                System.out.println("onVideoError  " + vivoAdError.getCode() + "  " + vivoAdError.toString());
            }

            @Override
            public void onVideoCompletion() {
                System.out.println("onVideoCompletion  ");
            }

            @Override
            public void onVideoCached() {
                System.out.println("onVideoCached  ");
            }
        };
    }

    public static void destroy() {

    }

    /**
     * Returns true for an ID that show has never seen. Otherwise it returns true only for
     * CACHE_COMPLETE, so an ID that just played reads false until its reload is ready.
     */
    public static boolean getCached(String sId) {
        if(adObjectMap.get(sId) == null){
            return true;
        }
        return adObjectMap.get(sId).nCacheStatue == CacheStatue.CACHE_COMPLETE;
    }


}

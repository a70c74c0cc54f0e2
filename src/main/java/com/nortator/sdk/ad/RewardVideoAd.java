/*
 * Preloads and plays reward video ads keyed by ad id for Lua, and reports the results back to Lua
 * global functions. Each id gets an AdObject in adObjectMap that holds its loader, its cache state
 * and the latest flow type. show chooses between playing a cached ad, waiting on a load already in
 * flight, or calling loadAd. The listener built by getVideoAdListener advances the cache state and
 * plays the ad when bShouldPlayVideo is set. bShouldPlayVideo is one flag shared by all ids, init
 * must run before show, and closing an ad triggers a reload of the same id.
 */
package com.nortator.sdk.ad;

import android.app.Activity;

import com.nortator.chinachess.ParameterConfig;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class RewardVideoAd {

	/** 缓存状态 */
	private enum CacheStatue {
		CACHE_UNKOWN,
		CACHE_ING,
		CACHE_COMPLETE,
		CACHE_FAILD
	};
	
	private static class AdObject {
		/** 视频广告 */
		private UnifiedVivoRewardVideoAd mVideoAD = null;
		/** 缓存状态 */
		private CacheStatue nCacheStatue = CacheStatue.CACHE_UNKOWN;
		
		/** 流程类型 */
		private int nAdFlowType = 6;
	}
	
	/** 缓存表 */
	private static Map<String, AdObject> adObjectMap = new HashMap<String, AdObject>();

	/** 此回调为3D 引擎的回调 */
	public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
	
	/** 是否需要播放视频广告 */
	private static boolean bShouldPlayVideo;
	
	private static Activity _activity;

	
	public static void init(final Activity activity, final Cocos2dxHelper.Cocos2dxHelperListener cocos2dxHelperListener) {
		_activity = activity;
		sCocos2dxHelperListener = cocos2dxHelperListener;
	}
	
	public static void destroy() {
	}
	
	/**
	 * 显示视频广告，或仅预加载
	 * @param bPerLoad 是否仅预加载
	 */
	public static void show(final String ID, final int adFlowType, final boolean bPerLoad) 
	{
		sCocos2dxHelperListener.runOnUiThread(new Runnable() {
			@Override
			public void run() 
			{
				// The first request for an id creates its entry, and later requests reuse it along
				// with its loader and cache state.
				if (adObjectMap.get(ID) == null)
				{
					AdObject object = new AdObject();
					adObjectMap.put(ID, object);
				}
				
				adObjectMap.get(ID).nAdFlowType = adFlowType;

				// 预加载视频广告?
				if (bPerLoad)
				{
					bShouldPlayVideo = false;
				} else {
					// 请求还没回来,就重新点击了播放? 等缓存成功的时候自动调播放接口
					if (!bShouldPlayVideo && adObjectMap.get(ID).nCacheStatue == CacheStatue.CACHE_ING && adObjectMap.get(ID).mVideoAD != null) {
						System.out.println("视频广告缓存中, 缓存成功后直接播放");
						bShouldPlayVideo = true;
						return;
					} else {
						// 重置播放标识
						bShouldPlayVideo = true;
					}
				}
				
				// A cached ad is played only on a play request. A preload that finds the ad cached
				// does nothing more.
				if (adObjectMap.get(ID).nCacheStatue == CacheStatue.CACHE_COMPLETE && adObjectMap.get(ID).mVideoAD != null) {
					System.out.println("视频广告 show bCached = true");
					if (bShouldPlayVideo) {
						System.out.println("视频广告 bShouldPlayVideo");
						bShouldPlayVideo = false;
						adObjectMap.get(ID).mVideoAD.showAd(_activity);
						adObjectMap.get(ID).nCacheStatue = CacheStatue.CACHE_UNKOWN;
					}
				} else {
					System.out.println("视频广告 show nCacheStatue = " + String.valueOf(adObjectMap.get(ID).nCacheStatue));
					// 不在缓存中才重新请求
					if(adObjectMap.get(ID).nCacheStatue != CacheStatue.CACHE_ING) {
						loadAd(ID);
					}
				}
			}
		});
	}

	/**
	 * The load is posted to the UI thread and builds a new loader each time, replacing any earlier
	 * one for the id. Its listeners are bound to sId.
	 */
	private static void loadAd(final String sId) 
	{
		sCocos2dxHelperListener.runOnUiThread(new Runnable() {
			@Override
			public void run() 
			{
				// CACHE_ING is set before the loader exists, which is why show also checks
				// mVideoAD before waiting on a load.
				adObjectMap.get(sId).nCacheStatue = CacheStatue.CACHE_ING;
				adObjectMap.get(sId).mVideoAD = null;
				
				AdParams.Builder builder = new AdParams.Builder(sId);
				builder.setWxAppid(ParameterConfig.getWechatAppId());
				
				adObjectMap.get(sId).mVideoAD= new UnifiedVivoRewardVideoAd(_activity, builder.build(), getVideoAdListener(sId));
				adObjectMap.get(sId).mVideoAD.setMediaListener(getMediaListener(sId));
				adObjectMap.get(sId).mVideoAD.loadAd();
			}
		});
	}
	
	private static UnifiedVivoRewardVideoAdListener getVideoAdListener(final String sId) 
	{
        return new UnifiedVivoRewardVideoAdListener() 
        {
            @Override
            public void onAdShow() {
                System.out.println("视频广告展示成功，sId = " + sId);
            }

            // The cache state decides here: a preload marks the ad cached, while a pending play
            // shows it and resets the state so the next show reloads.
            @Override
            public void onAdReady() {
                System.out.println("视频广告 onAdReady");
                sCocos2dxHelperListener.runOnUiThread(new Runnable() {
        			@Override
        			public void run() {
                        // 若不是立即播放，则预加载成功即可
                        if (!bShouldPlayVideo) {
                            System.out.println("视频广告 onAdSuccess 预加载成功");
                            adObjectMap.get(sId).nCacheStatue = CacheStatue.CACHE_COMPLETE;
                            return;
                        }
                        // 请求成功后,播放视频
                        if (adObjectMap.get(sId).mVideoAD != null) {
                            System.out.println("视频广告 onAdSuccess 播放");
                            bShouldPlayVideo = false;
                            adObjectMap.get(sId).mVideoAD.showAd(_activity);
                            // 用过后置状态
                            adObjectMap.get(sId).nCacheStatue = CacheStatue.CACHE_UNKOWN;
                        }
        			}
                });
            }

            // The flag is cleared before the reload, so the reload completes as a preload and the
            // next play finds the ad cached.
            @Override
            public void onAdClose() {
                System.out.println("视频广告被关闭，");
                bShouldPlayVideo = false;
                // 重新拉取视频
                loadAd(sId);
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() 
					{
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed", String.valueOf(adObjectMap.get(sId).nAdFlowType));
					}
				});
            }

            // The failure is always recorded, but Lua is told only when a play was wanted. A
            // failed preload stays silent.
            @Override
            public void onAdFailed(final VivoAdError vivoAdError) 
            {
                System.out.println("请求视频广告失败. " + vivoAdError.toString());
                adObjectMap.get(sId).nCacheStatue = CacheStatue.CACHE_FAILD;
                
                if (!bShouldPlayVideo) 
                {
                    return;
                };
                bShouldPlayVideo = false;
                
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() 
					{
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(adObjectMap.get(sId).nAdFlowType));
					}
                });
            }

            @Override
            public void onAdClick() {
                System.out.println("视频广告被点击，");
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() 
					{
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(adObjectMap.get(sId).nAdFlowType));
					}
                });
            }

            // This always reports "0" rather than the id's flow type.
            @Override
            public void onRewardVerify() {
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() 
					{
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_play_reward_ad_success", "0");
					}
				});
            }
        };
    }

    /**
     * Playback events are routed per id so that a video start can report that id's flow type.
     */
    private static MediaListener getMediaListener(final String sId)
    {
        return new MediaListener() 
        {
            @Override
            public void onVideoCached() {
            }
            // Lua's show-success call is sent from here, when the video starts; onAdShow only
            // logs.
            @Override
            public void onVideoStart() {
            	
            	System.out.println("视频开始播放.");
            	sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() 
					{
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(adObjectMap.get(sId).nAdFlowType));
					}
				});
            }
            @Override
            public void onVideoPause() {
                System.out.println("视频 onVideoPause");
            }
            @Override
            public void onVideoPlay() {
                System.out.println("视频 onVideoPlay");
            }
            @Override
            public void onVideoCompletion() {
                System.out.println("视频播放完成");
            }
            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                System.out.println("视频播放错误，错误信息=" + vivoAdError.toString());
            }

        };
    }

}

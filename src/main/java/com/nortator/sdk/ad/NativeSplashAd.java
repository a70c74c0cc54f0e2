/*
 * Shows a native express ad as a full-screen splash overlay on top of the Cocos2d-x activity,
 * counts it down, removes it, and reports ad events to Lua global functions by name. init must run
 * first, because every other method posts its work through the stored engine listener onto the UI
 * or GL thread. show resets state, inflates the overlay hidden and starts a load. The listener's
 * onAdReady then inserts the ad view, shows the overlay and starts the once-per-second mCounter.
 * clear, the close button, onAdClose, onAdFailed and removeSplashAd tear the overlay down. All
 * state sits in static fields, so a new show replaces any earlier splash, and the onAdPause,
 * onAdStop and onAdResume hooks pause, flag, and resume or end the countdown.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class NativeSplashAd {

	/**
	 * Set by init. It is used to inflate the overlay, to attach it to the content view and to host
	 * the ad loader.
	 */
	private static Activity _activity;
	
	/** 此回调为3D 引擎的回调 */
	public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
	
	private static UnifiedVivoNativeExpressAd nativeExpressAd;
	/**
	 * Set in onAdReady and released by destroy().
	 */
	private static VivoNativeExpressView nativeExpressView;
	private static RelativeLayout mExpressContainer;
	/**
	 * Root of the inflated overlay. Being non-null is what getInSplashAd reports and what the
	 * lifecycle hooks test before acting.
	 */
	private static View adverView;
	private static TextView tvTime;
	
	/** 广告流程类型 */
	public static int nAdFlowType = -1;
	
	/**
	 * new Handler() binds to the Looper of the thread that first initializes this class, so
	 * mCounter ticks run on that thread.
	 */
	private static Handler mHander = new Handler();
	/**
	 * Seconds left on the splash. show resets it to 5, and onAdPause leaves it untouched so a
	 * resume continues from where it stopped.
	 */
	private static int mCount = 5;
	/**
	 * Set by onAdStop for flow type 1 while an overlay exists. onAdResume reads it to close the
	 * splash, and show clears it.
	 */
	private static boolean isForceMain = false;
	
	/**
	 * One tick per second, with the first tick immediate. From mCount 5 the ticks see 5, 4, 3, 2,
	 * 1, 0, then -1, so the seventh tick, about six seconds after onAdReady, calls clear.
	 */
	private static Runnable mCounter = new Runnable() {
		@Override
		public void run() {
			if (tvTime != null) {
				tvTime.setText(mCount + "s");
			}
			
			// The next tick is queued before the check, so that clear's removeCallbacks cancels
			// this freshly queued tick and the loop ends.
			mHander.postDelayed(this, 1000);
			if (mCount < 0)
				clear();
			mCount--;
		}
	};
	
	public static void init(final Activity activity, final Cocos2dxHelper.Cocos2dxHelperListener cocos2dxHelperListener) {
		_activity = activity;
		sCocos2dxHelperListener = cocos2dxHelperListener;
	}
	
	/**
	 * The null check turns repeat calls into no-ops. clear, show, onAdFailed and removeSplashAd
	 * all call it.
	 */
	public static void destroy() {
		if(nativeExpressView != null) {
	        nativeExpressView.destroy();
	        nativeExpressView = null;
	    }
	}
	
	/** 清除闪屏 */
	public static void clear() {
		// The countdown is cancelled on the calling thread first, so no further tick can re-enter
		// clear while the view removal waits on the UI thread.
		mHander.removeCallbacks(mCounter);
		sCocos2dxHelperListener.runOnUiThread(new Runnable() {
			@Override
			public void run() 
			{
				if (adverView != null) 
				{
					ViewParent parent = adverView.getParent();
					if (parent instanceof ViewGroup) {
						((ViewGroup)parent).removeView(adverView);
					}
					adverView = null;
				}
				destroy();
			}
		});
		// 加载闪屏后通知cocos
		if (nAdFlowType == 1)	{
			sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() 
				{
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_lanuchSplashAd_after", "");
				}
			});
		}
	}
	
	/**
	 * Replaces any earlier splash and starts a load. The overlay only becomes visible if the ad
	 * later reaches onAdReady.
	 */
	public static void show(final String ID, final int adFlowType) {
		System.out.println("showNativeAD show ID = " + ID);
		nAdFlowType = adFlowType;
		// Reset here, ending any earlier countdown and forgetting an earlier stop; the countdown only
		// starts in onAdReady.
		mCount = 5;
		mHander.removeCallbacks(mCounter);
		isForceMain = false;
		sCocos2dxHelperListener.runOnUiThread(new Runnable() {
			@Override
			public void run() 
			{
				// 重置上一个广告
				if (adverView != null) {
					ViewParent parent = adverView.getParent();
					if (parent instanceof ViewGroup) {
						((ViewGroup)parent).removeView(adverView);
						adverView = null;
					}
				}
				destroy();
				
				// The overlay is inflated without a parent and then added through addContentView,
				// so it sits above the existing content.
				adverView = LayoutInflater.from(_activity).inflate(R.layout.activity_native_splash, null);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				_activity.addContentView(adverView, params);
				
				// It stays hidden until onAdReady, so a failed load never shows an empty overlay.
				adverView.setVisibility(View.GONE);
				
		        mExpressContainer = adverView.findViewById(R.id.express_container);
		        mExpressContainer.removeAllViews();
		        RelativeLayout bgLogo = adverView.findViewById(R.id.bg_logo);
		        bgLogo.setVisibility(View.GONE);
		        
		        // The width is converted to dp because AdParams takes the template size in dp.
		        int expressViewWidth = UIUtils.px2dip(_activity, _activity.getResources().getDisplayMetrics().widthPixels);
				System.out.println(">>>>>>UIUtils.getRealHeight(_activity) " + (UIUtils.getRealHeight(_activity)/_activity.getResources().getDisplayMetrics().widthPixels));
				int expressViewHeight = UIUtils.getRealHeight(_activity) - 135;
				bgLogo.setVisibility(View.VISIBLE);
				
		        System.out.println("expressViewWidth = " + expressViewWidth + "expressViewHeight = " + expressViewHeight);
				
				AdParams.Builder builder = new AdParams.Builder(ID);
				builder.setVideoPolicy(2);
				builder.setNativeExpressWidth(expressViewWidth);
				builder.setNativeExpressHegiht(expressViewHeight);		// 设置期望模板广告view的大小，单位dp
				builder.setWxAppid(ParameterConfig.getWechatAppId());
				
				// The listener captures adFlowType, so its callbacks report this request's type
				// even if a later show changes nAdFlowType.
				nativeExpressAd = new UnifiedVivoNativeExpressAd(_activity, builder.build(), getExpressListener(adFlowType));
		        nativeExpressAd.loadAd();
			}
		});
	}
	
	private static UnifiedVivoNativeExpressAdListener getExpressListener(final int adFlowType) 
    {
        return new UnifiedVivoNativeExpressAdListener() 
        {
            @Override
            public void onAdReady(final VivoNativeExpressView expressView) 
            {
            	// Measuring with UNSPECIFIED specs is done only so the size can be logged below.
            	expressView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); 
            	final int Height= expressView.getMeasuredHeight();
            	final int Width = expressView.getMeasuredWidth();

            	System.out.println("showNativeAD 渲染成功" + "  width = " + Width + "height = " + Height);
            	
                // mExpressContainer is null only before the first show has run on the UI thread.
                if (mExpressContainer != null) {
					nativeExpressView = expressView;
					nativeExpressView.setMediaListener(mediaListener);
                    mExpressContainer.removeAllViews();
                    mExpressContainer.addView(expressView);
                }
                
                // 显示广告
                if (adverView != null) {
                	adverView.setVisibility(View.VISIBLE);
                	
                	// tvTime is looked up again for each ready ad, so the counter writes into the
                	// current overlay and not a removed one.
                	tvTime = adverView.findViewById(R.id.time_text);
                	mHander.post(mCounter);
                	
                	ImageView imageClose = adverView.findViewById(R.id.image_close);
                	imageClose.setOnClickListener(new View.OnClickListener() {
                		
                		@Override
                		public void onClick(View v) {
                			clear();
                		}
                	});
                }
            }

            // Closing tears the splash down through clear, then tells Lua which flow type closed.
            @Override
            public void onAdClose(VivoNativeExpressView expressView) {
                clear();
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() 
					{
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed", String.valueOf(adFlowType));
					}
				});
            }

            // Tears down the overlay like clear does, but never sends the flow-type-1 launch
            // notification; Lua gets the error call instead.
            @Override
            public void onAdFailed(VivoAdError vivoAdError) 
			{
            	System.out.println("showNativeAD 广告错误 = " + vivoAdError);
				if (adverView != null) {
					ViewParent parent = adverView.getParent();
					if (parent instanceof ViewGroup) {
						((ViewGroup)parent).removeView(adverView);
					}
					adverView = null;
				}
				destroy();
				
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() 
					{
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(adFlowType));
					}
				});
			}

            @Override
            public void onAdShow(VivoNativeExpressView expressView) 
            {
            	System.out.println("showNativeAD 广告展示");
            	sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() 
					{
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(adFlowType));
					}
				});
            }

            @Override
            public void onAdClick(VivoNativeExpressView expressView) {
            	System.out.println("showNativeAD 广告被点击");
            	sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() 
					{
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(adFlowType));
					}
				});
            }

        };
    }
	
	/**
	 * Same teardown as clear, but it never notifies Lua.
	 */
	public static void removeSplashAd() {
		System.out.println("showNativeAD removeSplashAd");
		mHander.removeCallbacks(mCounter);

		sCocos2dxHelperListener.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adverView != null) {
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
	 * Resumes the countdown paused by onAdPause, once the ad is shown. For flow type 1, if the app
	 * was stopped while the splash was up, returning closes the splash instead.
	 */
	public static void onAdResume() {
		System.out.println("showNativeAD onResume");
		if (adverView != null && adverView.getVisibility() == View.VISIBLE) mHander.post(mCounter);
		// clear cancels the tick just posted above, so a forced return ends the splash instead of
		// resuming it.
		if (nAdFlowType == 1 && adverView != null && isForceMain) clear();
	}
	
	public static void onAdStop() {
		System.out.println("showNativeAD onStop");
		if (nAdFlowType == 1 && adverView != null) isForceMain = true;
	}
	
	public static void onAdPause() {
		System.out.println("showNativeAD onPause");
		// Only the pending tick is removed. mCount keeps its value, so a pause at 3 resumes with
		// an immediate "3s" tick.
		if (adverView != null) mHander.removeCallbacks(mCounter);
	}

	/**
	 * Attached to each ready ad view in onAdReady. Every callback is empty.
	 */
	private static MediaListener mediaListener = new MediaListener() {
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
        @Override
        public void onVideoError(VivoAdError vivoAdError) {
        }
    };
	
	public static boolean getInSplashAd() {
		// This is true from the moment show inflates the overlay, so it also covers the time while
		// the ad is still loading.
		return (adverView != null);
	}
}

/*
 * Manages one vivo express banner at a time. show inflates a layout, adds it hidden to the
 * activity's content view, offsets its containers by marginTop and loads a UnifiedVivoBannerAd.
 * The listener fills the container on onAdReady and reports show, error, close and click to Lua on
 * the GL thread. Three flags reconcile the async load with calls that arrive meanwhile: bCanShowAd
 * rejects a late ad after clear, bAdReady keeps resumeBanner from revealing an empty banner, and
 * bInHide keeps a ready ad hidden. init must run first, because sCocos2dxHelperListener is
 * dereferenced without a null check.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortator.chinachess.ParameterConfig;
import com.lanse.chinachess.R;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class BannerAd {
	/**
	 * Background image, resized in onAdReady to fit the measured ad.
	 */
	private static ImageView adBg;
	/**
	 * Root of the inflated banner layout; null when no banner view is attached.
	 */
	private static View adverView;
	private static Activity _activity;
	private static boolean bCanShowAd = true;
	private static boolean bAdReady = false;
	private static boolean bInHide = false;
	public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
	/**
	 * The current ad object. show replaces it and destroy nulls it.
	 */
	private static UnifiedVivoBannerAd mVivoBanner;
	private static FrameLayout mExpressContainer;


	public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener listener) {
		_activity = activity;
		sCocos2dxHelperListener = listener;
	}
	
	public static void destroy() {
		if (mVivoBanner != null) {
			mVivoBanner.destroy();
			mVivoBanner = null;
		}
	}
	/**
	 * bCanShowAd is cleared on the caller's thread, before the posted removal, so an onAdReady
	 * that arrives in between is rejected.
	 */
	public static void clear() {	
		bCanShowAd = false;
		sCocos2dxHelperListener.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(adverView != null) {
					ViewParent viewparent = adverView.getParent();
					if(viewparent instanceof ViewGroup) {
						((ViewGroup)viewparent).removeView(adverView);
					}
					adverView = null;
				}
				destroy();
			}
		});
		
	}
	/**
	 * Sets the view to GONE rather than removing it, so resumeBanner can show it again without
	 * reloading.
	 */
	public static void hideBanner() {
		System.out.println("showBanner hideBanner");
		bInHide = true;
		sCocos2dxHelperListener.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(adverView != null) {
					adverView.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * An unfilled banner stays GONE, because bAdReady is false until onAdReady accepts an ad.
	 */
	public static void resumeBanner() {	
		System.out.println("showBanner resumeBanner");
		bInHide = false;
		sCocos2dxHelperListener.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(adverView != null && bAdReady) {
					adverView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * Replaces any current banner. The flags are reset synchronously, before the UI-thread work,
	 * so a hide or clear issued after this call still wins over the new load.
	 */
	public static void show(final String ID,final int adFlowType,final int marginTop ,final int slideTime){
		System.out.println("showBanner show");
		bInHide = false;
		bCanShowAd = true;
		bAdReady = false;
		sCocos2dxHelperListener.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != adverView) {
					ViewParent viewparent = adverView.getParent();
					if (viewparent instanceof ViewGroup) {
						((ViewGroup) viewparent).removeView(adverView);
						// adverView is nulled only when it had a ViewGroup parent. The inflation
						// below overwrites it in either case.
						adverView = null;
					}
				}
				destroy();
				adverView = LayoutInflater.from(_activity).inflate(R.layout.activity_express_banner, null);
				RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				_activity.addContentView(adverView, mLayoutParams);
				// Kept GONE until onAdReady adds the ad, so the empty background never shows.
				adverView.setVisibility(View.GONE);
				
				mExpressContainer= adverView.findViewById(R.id.express_container);	
				ViewGroup.MarginLayoutParams mexpressMarginLayoutParams = (ViewGroup.MarginLayoutParams) mExpressContainer.getLayoutParams();
				mexpressMarginLayoutParams.topMargin = marginTop;
				mExpressContainer.setLayoutParams(mexpressMarginLayoutParams);				
				mExpressContainer.removeAllViews();
				
				
				RelativeLayout adcontainer = adverView.findViewById(R.id.ad_bg_container);			
				ViewGroup.MarginLayoutParams madMarginLayoutParams = (ViewGroup.MarginLayoutParams) adcontainer.getLayoutParams();
				// The background container sits 10 px above the ad; for example, marginTop 100
				// gives 90.
				madMarginLayoutParams.topMargin = marginTop - 10;
				adcontainer.setLayoutParams(madMarginLayoutParams);
				
				adBg = adcontainer.findViewById(R.id.ad_bg);
	
				AdParams.Builder builder = new AdParams.Builder(ID);
				// slideTime is used as the SDK's refresh interval in seconds.
				builder.setRefreshIntervalSeconds(slideTime);
				String wxAppId = ParameterConfig.getWechatAppId(); // 根据您应用的实际情况填写微信appid
				builder.setWxAppid(wxAppId);
				AdParams  mParams = builder.build();
				mVivoBanner = new UnifiedVivoBannerAd(_activity,mParams, getAdListener(adFlowType));
				mVivoBanner.loadAd();
			}
		});
	}

    private static UnifiedVivoBannerAdListener getAdListener(final int adFlowType) {
        return new UnifiedVivoBannerAdListener() {
            @Override
            public void onAdShow() {
				System.out.println("showBanner onAdShow");
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(adFlowType));
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "banner广告-加载成功展示");
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_close_attachgame_banner", "");
					}
				});
            }

            @Override
            public void onAdFailed(VivoAdError error) {
            	System.out.println("showBanner onAdFailed:errMsg="+error.getMsg());
				// Removes the placeholder view and the ad before reporting the error to Lua.
				clear();
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(adFlowType));
					}
				});
            }

            @Override
            public void onAdReady(View view) {
				// UNSPECIFIED specs let the not-yet-laid-out view report its natural size. adBg
				// then takes that width and the height plus 20, so a 600x90 ad gives a 600x110
				// background.
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
			   	   View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int height = view.getMeasuredHeight();
				int width = view.getMeasuredWidth();
				if(adBg != null) {
					ViewGroup.LayoutParams madMarginLayoutParams = adBg.getLayoutParams();
					madMarginLayoutParams.width = width;
					madMarginLayoutParams.height = height + 20;
					adBg.setLayoutParams(madMarginLayoutParams);
				}

				System.out.println("showBanner onAdReady width = "+  width + "height = "+ height);
				// clear ran while this ad was loading (for example, closeBanner before fill), so
				// the ad is discarded instead of shown.
				if(!bCanShowAd) {
					System.out.println("not bCanShowAd");
					clear();
					return;
				}
				bAdReady = true;
				if (null != mExpressContainer) {
					mExpressContainer.removeAllViews();
					mExpressContainer.addView(view);
					if(!bInHide) {
						adverView.setVisibility(View.VISIBLE);
					}
				}
            }

            @Override
            public void onAdClose() {
				System.out.println("mBannerAd onAdClosed");
				// Closing tears the banner down fully; a later show must load a new one.
				clear();
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed", String.valueOf(adFlowType));
					}
				});
            }

            @Override
            public void onAdClick() {
            	System.out.println("mBannerAd onAdClick");
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(adFlowType));
					}
				});
            }
        };
    }

	/**
	 * True only when a view exists and is GONE. A banner still loading is also GONE, so it counts
	 * as hidden until it fills.
	 */
	public static boolean getBannerHide() {
		return adverView != null && adverView.getVisibility() == View.GONE;
	}

}

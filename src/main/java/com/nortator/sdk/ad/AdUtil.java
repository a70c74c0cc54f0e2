/*
 * Static bridge between the Cocos2d-x Lua game and the vivo ad SDK. It stores the activity and the
 * Cocos helper listener, passes them to each ad-type class, starts VivoAdManager, and then
 * forwards show, hide, preload and lifecycle calls to those classes. Almost every public entry
 * point first checks AppActivity.getAdSDKInit() and returns quietly (or returns false) when it is
 * unset, so calls made before the SDK is ready are dropped. The sInit flag keeps init, initLazy
 * and doInit from starting the SDK twice. Reward video is the exception: it asks AppActivity to
 * start the SDK instead of dropping the request.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.content.Context;

import com.nortator.chinachess.ParameterConfig;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VOpenLog;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtil {
	/**
	 * Shared with every ad class through their init calls. preInit, init and initLazy each
	 * overwrite it.
	 */
	private static Activity _activity;
	/**
	 * True once an SDK start has been requested, not once it has succeeded. Both failure callbacks
	 * reset it to false.
	 */
	private static boolean sInit = false;
	public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
	
	/**
	 * Stores only the activity. It registers no listener and starts no SDK, so the ad classes stay
	 * uninitialised until init or initLazy runs.
	 */
	public static void preInit(Activity activity) {
		_activity = activity;
	}
	/**
	 * Eager path: doInit requests the SDK start first, and then each ad class receives the same
	 * activity and listener.
	 */
	public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener listener) {
		_activity = activity;
		sCocos2dxHelperListener = listener;
		doInit(activity.getApplicationContext());
		SplashAd.init(_activity, sCocos2dxHelperListener);
		NativeSplashAd.init(_activity, sCocos2dxHelperListener);
		NativeBannerAd.init(_activity, sCocos2dxHelperListener);
		NativeRenderBannerAd.init(_activity, sCocos2dxHelperListener);
		BannerAd.init(_activity, sCocos2dxHelperListener);
		InterstialAd.init(_activity, sCocos2dxHelperListener);
		RewardVideoAd.init(_activity, sCocos2dxHelperListener);
		FullVideoAd.init(_activity, sCocos2dxHelperListener);
		NativeAd.init(_activity, sCocos2dxHelperListener);	
	}
	/**
	 * On-demand path used for a reward video. It registers the ad classes as init does, but starts
	 * VivoAdManager only while sInit is false. On success it replays showRewardVideoAd with the
	 * same ID, adFlowType and userId, so the request that caused the start is still served.
	 */
	public static void initLazy(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener listener,String ID,int adFlowType,String userId){
		_activity = activity;
		sCocos2dxHelperListener = listener;
		SplashAd.init(_activity, sCocos2dxHelperListener);
		NativeSplashAd.init(_activity, sCocos2dxHelperListener);
		NativeBannerAd.init(_activity, sCocos2dxHelperListener);
		NativeRenderBannerAd.init(_activity, sCocos2dxHelperListener);
		BannerAd.init(_activity, sCocos2dxHelperListener);
		InterstialAd.init(_activity, sCocos2dxHelperListener);
		RewardVideoAd.init(_activity, sCocos2dxHelperListener);
		FullVideoAd.init(_activity, sCocos2dxHelperListener);
		NativeAd.init(_activity, sCocos2dxHelperListener);
		System.out.println(">>>>>initLazy");
		if (!sInit) {
			VivoAdManager.getInstance().init(_activity.getApplication(), getVAdConfig(),
					new VInitCallback() {
						@Override
						public void suceess() {
							// 初始化成功
							System.out.println(">>>>>>>>initLazy suceess");
							AppActivity.setAdSDKInitResult(true);
							// A new Timer is made per success, and the task cancels it after its
							// single run so the timer's thread can end.
							final Timer timer = new Timer();
							TimerTask task = new TimerTask() {
								public void run() {
									// Runs on the Timer thread, one second after
									// setAdSDKInitResult(true) above.
									showRewardVideoAd(ID,adFlowType,userId);
									timer.cancel();
								}
							};
							timer.schedule(task, 1000);
						}
		
						@Override
						public void failed(VivoAdError error) {
							// 初始化失败
							System.out.println(">>>>>>>>initLazy failed");
							AppActivity.setAdSDKInitResult(false);
							// Lets a later initLazy or doInit call request the SDK start again.
							sInit = false;
						}
					});
			VOpenLog.setEnableLog(false);
		}
		// This is set even when the init above was skipped, and before the async callback reports.
		// A failed init clears it again, so the next request retries.
		sInit = true;
	}
	/**
	 * Same SDK start as initLazy, without the delayed reward replay. It is reached only through
	 * doInit.
	 */
	private static void initAd() {
		VivoAdManager.getInstance().init(_activity.getApplication(), getVAdConfig(),
				new VInitCallback() {
					@Override
					public void suceess() {
						// 初始化成功
						System.out.println(">>>>>>>>VivoAdManager suceess");
						AppActivity.setAdSDKInitResult(true);
					}

					@Override
					public void failed(VivoAdError error) {
						// 初始化失败
						System.out.println(">>>>>>>>VivoAdManager failed");
						AppActivity.setAdSDKInitResult(false);
						sInit = false;
					}
				});
		VOpenLog.setEnableLog(false);
	}

	/**
	 * Builds a new config on each call. The media id comes from ParameterConfig and debug is off.
	 * The controller denies location, phone state, IMEI, IMSI, MAC and the app list, but allows
	 * external writes, Android ID and IP. Personalisation is not fixed at build time: it is read
	 * from AppActivity.getPersonalizedAd() whenever the controller is queried.
	 */
	public static VAdConfig getVAdConfig() {
		return new VAdConfig.Builder()
				.setMediaId(ParameterConfig.getAdAppId())
				.setDebug(false)//true 进行广告模拟测试接入时需要设置为true。
				.setCustomController(new VCustomController() {
					@Override
					public boolean isCanUseLocation() {
						return false;// 禁止获取位置信息（禁止使用GPS定位，推测位置等）
					}
					@Override
					public VLocation getLocation() {
						return null;// 禁止获取位置信息
					}
					@Override
					public boolean isCanUsePhoneState() {
						return false;// 禁止使用设备信息：如IMEI（禁止获取IMEI， IMSI等设备标识信息）
					}
					@Override
					public String getImei() {
						return null;//禁止获取IMEI， IMSI等设备标识信息）
					}
					@Override
					public boolean isCanUseImsi() {
						return false;// 禁止使用Imsi，
					}
					@Override
					public boolean isCanPersonalRecommend() {
						return AppActivity.getPersonalizedAd();
					}
					@Override
					public boolean isCanUseWriteExternal() {
						return true;// 允许写外部储存
					}
					@Override
					public boolean isCanUseAndroidId() {
						return true;// 允许使用AndroidID
					}
					@Override
					public boolean isCanUseMac() {
						return false;// 不允许使用mac地址
					}
					@Override
					public boolean isCanUseIp() {
						return true;// 允许使用Ip地址
					}
					@Override
					public boolean isCanUseApplist() {
						return false;// 不允许使用应用安装列表
					}
				})
				.build();
	}

	/**
	 * Releases each listed ad class's loaded ad, but only when the SDK reports it is initialised.
	 */
	public static void destroy(){
		if(!AppActivity.getAdSDKInit()) return;
		NativeSplashAd.destroy();
		SplashAd.destroy();
		BannerAd.destroy();
		InterstialAd.destroy();
		RewardVideoAd.destroy();
		FullVideoAd.destroy();
		NativeAd.destroy();
	}

	/**
	 * Marks sInit right after requesting the start, so repeated init calls do not request it again
	 * while the async result is pending.
	 */
	private static void doInit(Context context) {
		if (!sInit) {
			initAd();
			sInit = true;
		}

	}
	
	
	/** 修改个性化广告推荐的开关  */
	public static void updatePersonalizedAd(boolean personalized) {
		if(!AppActivity.getAdSDKInit()) return;
		AppActivity.setPersonalizedAd(personalized);
	}
	/**
	 * Expects JSON such as {"idList":["a","b"]}, which leads to two RewardVideoAd.show calls with
	 * flow type 6. Malformed JSON or a missing idList throws JSONException to the caller. An empty
	 * list does nothing.
	 */
	public static  void  preLoadRewardVideoAd(String sAdList ) throws JSONException {
		System.out.println("AdUtil::preLoadRewardVideoAd sAdList = " + sAdList);
		if(!AppActivity.getAdSDKInit()) return;
		JSONObject jsonobj = new JSONObject(sAdList);
		JSONArray ja = jsonobj.getJSONArray("idList");
		for (int i = 0; i < ja.length(); i++){
			// The third argument is true here, where showRewardVideoAd passes false. toString()
			// turns numeric ids into strings, so 123 becomes "123".
			RewardVideoAd.show(ja.get(i).toString(),6, true); 
		}
	}

	/**
	 * Same parsing as preLoadRewardVideoAd, but each id goes to FullVideoAd with flow type 5.
	 */
	public static  void  preLoadFullVideoAd(String sAdList ) throws JSONException {
		System.out.println("AdUtil::preLoadFullVideoAd sAdList = " + sAdList);
		if(!AppActivity.getAdSDKInit()) return;
		JSONObject jsonobj = new JSONObject(sAdList);
		JSONArray ja = jsonobj.getJSONArray("idList");
		for (int i = 0; i < ja.length(); i++){
			FullVideoAd.show(ja.get(i).toString(),5, true); 
		}
	}
	public static boolean getFullVideoCached(String ID) {
		if(!AppActivity.getAdSDKInit()) return false;
		return FullVideoAd.getCached(ID); 
	
	}

	/** 显示开屏 */
	public static void showSplashAd(final String ID,final int adFlowType) {
		System.out.println("AdUtil::showSplashAd");
		if(!AppActivity.getAdSDKInit()) return;
		
		SplashAd.show(ID,adFlowType);
		
	}

	/** 显示原生开屏 */
	public static void showNativeSplashAd(final String ID,final int adFlowType) {
		System.out.println("AdUtil::showNativeAD");
		if(!AppActivity.getAdSDKInit()) return;
		
		NativeSplashAd.show(ID,adFlowType);
		
	}
	/**
	 * True while either the standard or the native splash class reports an active splash.
	 */
	public static boolean getInSplashAd() {
		if(!AppActivity.getAdSDKInit()) return false;
		return SplashAd.getInSplashAd() || NativeSplashAd.getInSplashAd();
		
	}
	
	/**
	 * Removes both splash kinds, since the caller does not say which one is showing.
	 */
	public static void removeSplashAd() {
		if(!AppActivity.getAdSDKInit()) return;
		SplashAd.removeSplashAd();
		NativeSplashAd.removeSplashAd();
	}

	/** 显示横幅 */
	public static void showBanner(final String ID,final int adFlowType,final int marginTop ,final int slideTime){
		System.out.println("AdUtil::showBanner");
		if(!AppActivity.getAdSDKInit()) return;
		BannerAd.show(ID,adFlowType,marginTop,slideTime);
		
	}
	/** 显示原生横幅 */
	public static void showNativeBannerAD(final String ID,final int adFlowType,final int marginTop ){
		System.out.println("AdUtil::showNativeBannerAD");
		if(!AppActivity.getAdSDKInit()) return;
		NativeBannerAd.show(ID,adFlowType,marginTop);
		
	}
	/** 显示原生模版横幅 */
	public static void showNativeRenderBannerAD(final String ID,final int adFlowType,final int marginTop ){
		System.out.println("AdUtil::showNativeRenderBannerAD");
		if(!AppActivity.getAdSDKInit()) return;
		NativeRenderBannerAd.show(ID,adFlowType,marginTop);
		
	}
	/**
	 * Tears down all three banner kinds, so whichever one is showing is removed.
	 */
	public static void closeBanner() {	
		System.out.println("AdUtil::closeBanner");
		if(!AppActivity.getAdSDKInit()) return;
		BannerAd.clear();
		NativeBannerAd.clear();
		NativeRenderBannerAd.clear();
	}
	public static void hideBanner() {	
		System.out.println("AdUtil::hideBanner");
		if(!AppActivity.getAdSDKInit()) return;
		BannerAd.hideBanner();
		NativeBannerAd.hideNativeBannerAD();
		NativeRenderBannerAd.hideNativeBannerAD();
	}
	public static void resumeBanner() {	
		System.out.println("AdUtil::resumeBanner");
		if(!AppActivity.getAdSDKInit()) return;
		BannerAd.resumeBanner();
		NativeBannerAd.resumeNativeBannerAD();
		NativeRenderBannerAd.resumeNativeBannerAD();
	}
	/**
	 * True if any of the three banner kinds reports itself hidden.
	 */
	public static boolean getBannerHide() {
		if(!AppActivity.getAdSDKInit()) return false;
		return BannerAd.getBannerHide() || NativeBannerAd.getNativeBannerHide() 
		|| NativeRenderBannerAd.getNativeBannerHide();
	}
	public static void showNativeAD(final String ID,final int adFlowType,final int posX ,final int posY,final int visualType) {
		System.out.println("AdUtil::showNativeAD");
		if(!AppActivity.getAdSDKInit()) return;
		NativeAd.show(ID,adFlowType,posX,posY,visualType);
		
	}
	public static void closeNativeAD() {	
		if(!AppActivity.getAdSDKInit()) return;
		NativeAd.clear();
	}
	public static void hideNativeAD() {
		System.out.println("AdUtil::hideNativeAD");
		if(!AppActivity.getAdSDKInit()) return;
		NativeAd.hideNativeAD();
	}
	public static void resumeNativeAD() {
		System.out.println("AdUtil::resumeNativeAD");
		if(!AppActivity.getAdSDKInit()) return;
		NativeAd.resumeNativeAD();
	}

	/**
	 * Unlike the other show methods, it does not drop the request when the SDK is not initialised.
	 * It hands the request to AppActivity.initAdSDKByRewardVideoAd instead.
	 */
	public static void showRewardVideoAd(final String ID,final int adFlowType,final String userId){
		System.out.println("AdUtil::showRewardVideoAd");
		if(!AppActivity.getAdSDKInit()) {
			AppActivity.initAdSDKByRewardVideoAd(ID,adFlowType,userId);
			return;
		}
		RewardVideoAd.show(ID,adFlowType,false);
		
	}

	/** 显示全屏视频广告 */
	public static void showFullVideoAd(final String ID ,final int adFlowType){
		System.out.println("AdUtil::showFullVideoAd");
		if(!AppActivity.getAdSDKInit()) return;
		FullVideoAd.show(ID,adFlowType,false);
		
	}

	/** 显示插屏广告 */
	public static void showInterstitialAd(final String ID,final int adFlowType){
		System.out.println("AdUtil::showInterstitialAd");
		if(!AppActivity.getAdSDKInit()) return;
		InterstialAd.show(ID,adFlowType);
		
	}
	

	/**
	 * Lifecycle events go only to the two splash classes; the other ad kinds get no resume, stop
	 * or pause.
	 */
	public static void onResume(){
		if(!AppActivity.getAdSDKInit()) return;
		SplashAd.onAdResume();
		NativeSplashAd.onAdResume();
	}

	public static void onStop() {
		if(!AppActivity.getAdSDKInit()) return;
		SplashAd.onAdStop();	
		NativeSplashAd.onAdStop();	
	}

	public static void onPause() {
		if(!AppActivity.getAdSDKInit()) return;	
		SplashAd.onAdPause();
		NativeSplashAd.onAdPause();
	}


}

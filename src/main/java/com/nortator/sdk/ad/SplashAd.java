/*
 * Shows full-screen splash ads from the vivo ad SDK on top of the Cocos2d-x activity and reports
 * their outcome to Lua. The static side keeps one SplashAdObject per flow type, created on first
 * show. Each object inflates a layout on the UI thread and loads an ad into its container, and its
 * listener forwards ad events to Lua on the GL thread. init must run before any show, because
 * every step goes through the stored activity and helper listener. onAdStop and onAdResume share
 * isForceMain so that a launch splash (type 1) left in the background is removed on return.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nortator.chinachess.ParameterConfig;
import com.lanse.chinachess.R;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SplashAd {

	private static Activity _activity = null;
    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener = null;
    /**
     * Keyed by ad flow type. Each key maps to one reusable SplashAdObject, so a new show for a
     * type replaces that type's ad rather than adding a second one.
     */
    private static Map<Integer, SplashAdObject> adObjectMap = new HashMap<>();


	public static void init(Activity activity,Cocos2dxHelper.Cocos2dxHelperListener cocos2dxHelperListener){
		_activity = activity;
		sCocos2dxHelperListener = cocos2dxHelperListener;
	}
	
	/**
	 * Creates the object for this flow type on first use, then delegates to it. The flow type is
	 * passed again because SplashAdObject.show chooses orientation from its argument, not from its
	 * field.
	 */
	public static void show(String strSplashId,int adFlowType){

		System.out.println("开屏广告 adFlowType = " + adFlowType);
		if (adObjectMap.get(adFlowType) == null)
		{
			SplashAdObject object = new SplashAdObject(adFlowType);
			adObjectMap.put(adFlowType,object);
		}
		// A new launch splash forgets a stop seen during an earlier one.
		if (adFlowType == 1) isForceMain = false;
		adObjectMap.get(adFlowType).show(strSplashId,adFlowType);

	}

    /**
     * Releases only the SDK ad of each object. Any inflated layout stays attached; clear also
     * detaches it.
     */
    public static void destroy(){
	    for(Map.Entry<Integer,SplashAdObject> item : adObjectMap.entrySet()){
	        item.getValue().destroy();
        }
	}

	/**
	 * Each clear is posted to the UI thread, so the views and ads are still present when this
	 * returns.
	 */
	public static void removeSplashAd(){
        System.out.println("开屏广告 removeSplashAd");
		for(Map.Entry<Integer,SplashAdObject> item : adObjectMap.entrySet()){
			item.getValue().clear();
		}
	}
	
	/* 强制回到主界面的标记 */
    protected static boolean isForceMain = false;
	/**
	 * Flow type 1 is the launch splash. If onAdStop saw a live launch ad, coming back to the
	 * foreground removes it and notifies Lua, so the player lands on the main screen. Showing a
	 * new launch splash clears isForceMain.
	 */
	public static void onAdResume(){
        System.out.println("开屏广告 onResume");
        // 1 为启动开屏
        if (adObjectMap.get(1) != null && isForceMain)
        {
             if (adObjectMap.get(1).vivoSplashAd != null)
             {
                 adObjectMap.get(1).removeAdView();
             }
        }
    }
	/**
	 * Marks a forced return only when the launch object still holds an SDK ad, meaning that ad had
	 * not finished or been cleared when the app went to the background.
	 */
	public static void onAdStop(){
        System.out.println("开屏广告 onStop");
		if (adObjectMap.get(1) != null)
		{
			if(adObjectMap.get(1).vivoSplashAd != null)
			{
                isForceMain = true;
			}
		}
	}

	public static void onAdPause(){
        System.out.println("开屏广告 onAdPause");
	}

    /**
     * True while any flow type holds an SDK ad. That runs from the UI-thread part of show until
     * the posted clear or destroy has run.
     */
    public static boolean getInSplashAd()
    {
        for(Map.Entry<Integer,SplashAdObject> item : adObjectMap.entrySet())
        {
            if (item.getValue().getInSplashAd())
            {
                return true;
            }
        }

        return false;
    }


	
	/**
	 * Holds the view, container and SDK ad for one flow type. Its listener reports events under
	 * that type.
	 */
	public static class SplashAdObject{

	    public int nAdFlowType = -1;

	    public SplashAdObject(int nType)
        {
            this.nAdFlowType = nType;
        }

        /**
         * Non-null means an ad is loading or showing. getInSplashAd and onAdStop read it this way.
         */
        protected UnifiedVivoSplashAd vivoSplashAd = null;
        private View vivoSplashView = null;

        private FrameLayout mSplashContainer = null;

        protected AdParams.Builder builder;


        /**
         * Passed to setFetchTimeout for each load.
         */
        private int AD_TIME_OUT = 3000;

        public void destroy(){
            if(vivoSplashAd != null){
                vivoSplashAd.destroy();
                vivoSplashAd = null;
            }
        }

	    /**
	     * Posted to the UI thread because views may only be detached there. vivoSplashAd stays
	     * non-null until the runnable runs.
	     */
	    public void clear() {
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(vivoSplashView != null){
                        ViewParent parent = vivoSplashView.getParent();
                        if(parent instanceof ViewGroup){
                            ((ViewGroup) parent).removeView(vivoSplashView);
                        }
                        vivoSplashView = null;


                    }
                    destroy();
                }
            });
	    }
	    
	    /**
	     * Orientation 1 is portrait and 2 is landscape. Only type 4 can get 2. Type 1 stays 1 even
	     * when UIUtils reports landscape.
	     */
	    public void show(final String SplashID,int nAdFlowType) {
            //开屏需要判断方向（类型 4 在横屏时用横屏）
            int splashOrientation = 1;//竖屏
            if (nAdFlowType == 4 )
            {
                if (UIUtils.isLandscape(_activity))
                {
                    splashOrientation = 2;//横屏
                }
            }

            //开屏需要放在UI线程
            final int finalSplashOrientation = splashOrientation;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Tears down any earlier layout and ad for this type, so a repeated show does
                    // not stack a second layout over the first.
                    if(vivoSplashView != null){
                        ViewParent parent = vivoSplashView.getParent();
                        if(parent instanceof ViewGroup){
                            ((ViewGroup) parent).removeView(vivoSplashView);
                            vivoSplashView = null;
                        }
                    }

                    destroy();

                    LayoutInflater inflater = LayoutInflater.from(_activity);
                    // Inflated with no parent and then laid over the whole content. It stays GONE
                    // until onAdReady makes it visible.
                    vivoSplashView = inflater.inflate(R.layout.activity_splash,null);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    _activity.addContentView(vivoSplashView, params);

                    if(vivoSplashView != null){
                        vivoSplashView.setVisibility(View.GONE);
                        // 获取广告容器
                        mSplashContainer = vivoSplashView.findViewById(R.id.splash_container);
                    }

                    // 构造 AdParam
                    builder = new AdParams.Builder(SplashID);
                    // 设置拉取广告的过期时长
                    builder.setFetchTimeout(AD_TIME_OUT);
                    // 设置横竖屏展示
                    builder.setSplashOrientation(finalSplashOrientation);

                    // 设置wx的appid
                    builder.setWxAppid(ParameterConfig.getWechatAppId());

                    // The listener belongs to this object, so every callback reports this object's
                    // nAdFlowType.
                    vivoSplashAd = new UnifiedVivoSplashAd(_activity, mSplashIAdListener, builder.build());
                    vivoSplashAd.loadAd();

                }
            });

		}

        /**
         * Lua calls are posted to the GL thread with runOnGLThread, while view work in these
         * callbacks runs on whatever thread the SDK uses.
         */
        private UnifiedVivoSplashAdListener mSplashIAdListener = new UnifiedVivoSplashAdListener() {
		    
            @Override
            public void onAdShow() {
               System.out.println("开屏广告onAdShow");

                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // onAdReady also sends this same success call for the flow type.
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success",String.valueOf(nAdFlowType));
                    }
                });
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                System.out.println("开屏广告onAdFailed" + vivoAdError.getMsg());

                // Removes the layout and the failed ad first. Lua then gets a report event with
                // the SDK message, labelled launch splash for type 1 and hot splash otherwise,
                // followed by the error call.
                clear();

                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (nAdFlowType == 1)
                        {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "启动开屏-加载错误：" + vivoAdError.getMsg());
                        }
                        else
                        {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "热开屏-加载错误：" + vivoAdError.getMsg());
                        }

                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error",String.valueOf(nAdFlowType));
                    }
                });
            }

		    @Override
		    public void onAdReady(View view) {
                System.out.println("开屏广告 onAdReady:");
                if(vivoSplashView != null){
                    vivoSplashView.setVisibility(View.VISIBLE);
                }

                // Without a container the ad cannot be placed, so the ad is ended at once through
                // removeAdView.
                if (mSplashContainer != null) {
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                }else{
                    removeAdView();
                }

                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        if (nAdFlowType == 1)
                        {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "启动开屏-加载成功展示");
                        }
                        else
                        {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "热开屏-加载成功展示");
                        }

                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success",String.valueOf(nAdFlowType));
                    }
                });
            }

		    @Override
		    public void onAdClick() {
		        System.out.println(">>> onADClicked");

                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success",String.valueOf(nAdFlowType));
                    }
                });
            }

		    @Override
		    public void onAdSkip() {
		        System.out.println("开屏广告 onAdSkip:");
                // Skipping ends the ad the same way the countdown finishing does.
                removeAdView();
		    }

		    @Override
		    public void onAdTimeOver() {
                System.out.println("开屏广告 onAdTimeOver:");
                removeAdView();
		    }
		};
		
		/**
		 * Every ad end goes through here. Only type 1 tells Lua that the launch splash is over, so
		 * other types get no completion call.
		 */
		public void removeAdView() {
            clear();

            if (nAdFlowType == 1)
            {
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_lanuchSplashAd_after", "");
                    }
                });
            }
        }

        public boolean getInSplashAd() {

            if (vivoSplashAd == null) {
                return false;
            }

            return true;
        }
    }
	
}

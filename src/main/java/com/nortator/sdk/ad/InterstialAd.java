/*
 * Shows interstitial ads per ad unit ID without caching. Each show builds and loads a new ad, and
 * the ad is shown as soon as it is ready. Its show, close, failure and click events are sent to
 * Lua with the ID's flow type. init must run before show, because all work is posted through the
 * stored listener.
 */
package com.nortator.sdk.ad;

import android.app.Activity;

import com.nortator.chinachess.ParameterConfig;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class InterstialAd {
    private static Activity _activity = null;
    /**
     * Holds one AdObject per ID, created by show and read by the listeners to get the current flow
     * type.
     */
    private static Map<String, AdObject> adObjectMap = new HashMap<>();
    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;

    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener listener) {
        _activity = activity;
        sCocos2dxHelperListener = listener;
    }

    /**
     * Every call starts a new load even if one is still pending, because nothing here tracks load
     * state.
     */
    public static void show(final String ID, final int adFlowType) {
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adObjectMap.get(ID) == null) {
                    AdObject adObject = new AdObject();
                    adObjectMap.put(ID, adObject);
                }
                adObjectMap.get(ID).nAdFlowType = adFlowType;
                loadAd(ID);
            }
        });
    }

    private static void loadAd(final String ID) {
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adObjectMap.get(ID).mVivoInterstialAd = null;
                AdParams.Builder builder = new AdParams.Builder(ID);
                builder.setWxAppid(ParameterConfig.getWechatAppId());
                AdParams adParams = builder.build();
                // The listener must be handed to the constructor before the instance exists. This
                // one-slot holder is filled right after construction, so the listener can reach
                // the exact ad it was built with.
                final UnifiedVivoInterstitialAd[] own = new UnifiedVivoInterstitialAd[1];
                own[0] = adObjectMap.get(ID).mVivoInterstialAd = new UnifiedVivoInterstitialAd(_activity, adParams, getAdListener(ID, own));
                adObjectMap.get(ID).mVivoInterstialAd.loadAd();
            }
        });
    }

    private static UnifiedVivoInterstitialAdListener getAdListener(final String ID, final UnifiedVivoInterstitialAd[] own) {
        return new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("show mInterstitialAd");
                        // Shows the instance this listener belongs to, even after a repeated show
                        // has stored a newer one for the ID.
                        if (own[0] != null) {
                            own[0].showAd();
                        }
                    }
                });
            }

            @Override
            public void onAdClose() {
                // A close only informs Lua, and no reload follows because the next show loads
                // again.
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed",
                                String.valueOf(adObjectMap.get(ID).nAdFlowType));
                    }
                });
            }

            @Override
            public void onAdShow() {
                System.out.println("mInterstitialAd onAdShow");
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success",
                                String.valueOf(adObjectMap.get(ID).nAdFlowType));
                    }
                });
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                System.out.println("mInterstitialAd onAdFailed error" + vivoAdError.toString());
                // Every failure reaches Lua, and nothing retries here. A later show makes a fresh
                // load.
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error",
                                String.valueOf(adObjectMap.get(ID).nAdFlowType));
                    }
                });
            }

            @Override
            public void onAdClick() {
                System.out.println("mInterstitialAd onAdClick");
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success",
                                String.valueOf(adObjectMap.get(ID).nAdFlowType));
                    }
                });
            }
        };

    }

    public static void destroy() {

    }




    private static class AdObject {
        private UnifiedVivoInterstitialAd mVivoInterstialAd;
        private int nAdFlowType ;

        private AdObject() {
            // show overwrites this default of 3 before any load.
            nAdFlowType = 3;
        }
    }

}

/*
 * Starts the Cocos2d-x game and wires SDK helpers into the Activity lifecycle. onCreate sets up
 * helpers that need no consent and hands control to the launcher's privacy dialog; only its agree
 * callback runs initSdk, while disagree ends the process. Lifecycle and result callbacks are
 * forwarded to the helpers, and static fields expose the instance and ad settings to other
 * classes.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.nortator.chinachess.PlatformFunction;
import com.nortator.games.sdk.account.utils.CameraPhotoUtils;
import com.nortator.games.sdk.channel.DLVivoSdk;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.interfaces.PrivacyDialogCallback;
import com.nortator.sdk.ad.AdUtil;
import com.nortator.sdk.channel.ChannelSdkUtil;
import com.nortator.sdk.launcher.DLLauncherUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 游戏入口: 引擎界面起来后先征得隐私同意, 同意后才初始化各SDK.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate and never cleared; CheckUpdate and initAdSDKByRewardVideoAd reach the
     * Activity through it.
     */
    static AppActivity sInstance;
    private static boolean sAdSDKInit = false;
    private static boolean sPersonalizedAd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned right after super.onCreate so the calls below can already use sInstance.
        sInstance = this;
        PlatformSdk.init(this);
        DLLauncherUtil.init(this);
        PlatformFunction.init(this);
        LuajHelper.init(this);
        // Only pre-consent ad setup runs here; AdUtil.init waits for agreement in initSdk.
        AdUtil.preInit(this);
        DLLauncher.init(this, new PrivacyDialogCallback() {
            @Override
            public void agree() {
                initSdk();
            }

            @Override
            public void disagree() {
                // Declining consent finishes the Activity and then ends the process, so no SDK is
                // initialized.
                finish();
                Cocos2dxHelper.terminateProcess();
            }
        });
    }

    // 隐私同意后各SDK初始化
    private void initSdk() {
        PlatformSdk.initSdk(this);
        AdUtil.init(this, this);
        ChannelSdkUtil.init(this);
        DLVivoSdk.init(this);
        PlatformFunction.initReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdUtil.onResume();
        ChannelSdkUtil.onResume();
        PlatformFunction.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdUtil.onPause();
        ChannelSdkUtil.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdUtil.onStop();
    }

    @Override
    protected void onDestroy() {
        // Helpers are torn down before super.onDestroy, while the Activity is still valid.
        AdUtil.destroy();
        ChannelSdkUtil.destroy();
        PlatformSdk.onDestroy();
        PlatformFunction.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handlers receive every result.
        PlatformFunction.onActivityResult(requestCode, resultCode, data);
        CameraPhotoUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatformSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void setAdSDKInitResult(boolean result) {
        // Only stored here; the getter is its sole reader in this class.
        sAdSDKInit = result;
    }

    public static boolean getAdSDKInit() {
        return sAdSDKInit;
    }

    public static void setPersonalizedAd(boolean personalized) {
        sPersonalizedAd = personalized;
    }

    public static boolean getPersonalizedAd() {
        return sPersonalizedAd;
    }

    // 广告SDK未初始化时请求激励视频: 延迟初始化后再展示
    public static void initAdSDKByRewardVideoAd(String id, int adFlowType, String userId) {
        // The instance is passed twice, as in AdUtil.init; sInstance is null before any onCreate.
        AdUtil.initLazy(sInstance, sInstance, id, adFlowType, userId);
    }
}

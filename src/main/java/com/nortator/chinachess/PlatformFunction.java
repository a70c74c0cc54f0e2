/*
 * Connects a Cocos2d-x Lua game to its Android activity and to the DL SDKs for login, account,
 * sharing, web pages and launcher screens, using only static methods and static state. init must
 * store the activity first, because nearly every method reaches it through thisActivity, and
 * destroy clears it again. Work moves between threads: Android and SDK calls are posted with
 * runOnUiThread, while calls into Lua globals and into the native do* methods are posted with
 * runOnGLThread. Page requests arrive through openPageCallback, go to native code with a callId,
 * and return through the on*Complete methods, which give the same callId back to DLPage. Shares
 * record whether a page started them in pageViewShareType and pageViewShareCallId, so that
 * shareCallback can report the outcome to both the page and Lua.
 */
package com.nortator.chinachess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import cn.udesk.R;

import com.nortator.games.sdk.account.DLAccount;
import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.customerservice.DLCustomerService;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLAuthorizeType;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.page.DLPage;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.nortator.games.sdk.share.core.DLShare;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.sdk.channel.ChannelSdkUtil;
import com.nortator.sdk.launcher.DLLauncherUtil;
import com.nortator.sdk.umeng.UMengUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.CheckUpdate;
import org.cocos2dx.lua.LuajHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Never instantiated here; every member is static, so all callers share one activity reference,
 * one battery value and one in-flight page share record.
 */
public class PlatformFunction {

    /**
     * Must run before any other method in this class, because the stored activity serves as
     * context, thread dispatcher and dialog owner for nearly all of them; it stays set until
     * destroy.
     */
    public static void init(Cocos2dxActivity activity) {
        PlatformFunction.thisActivity = activity;
    }

    /**
     * Requires init first. The battery-changed broadcast is sticky on Android, so registering
     * usually delivers the current level right away; until a broadcast arrives, batteryLevel stays
     * 0.
     */
    public static void initReceiver() {
        //构造广播监听类，监听电池电量的变化
        PlatformFunction.batteryChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int rawlevel = intent.getIntExtra("level", -1); //获得当前电量
                int scale = intent.getIntExtra("scale", -1); //获得手机总电量
                // Both extras default to -1 when missing, and this guard keeps the last good value
                // and avoids dividing by zero. Example: level 45 and scale 100 give 0.45.
                if (rawlevel >= 0 && scale > 0) {
                    PlatformFunction.batteryLevel = (float)rawlevel / (float)scale;
                }
            }
        };

        //注册电池监听器
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        PlatformFunction.thisActivity.registerReceiver(PlatformFunction.batteryChangedReceiver, batteryFilter);
    }


    /**
     * The dialog cannot be closed with back or an outside touch and has only a retry button, so
     * the player must retry; retrying asks Lua to run its repeat-unzip handler.
     */
    public static void createRepeateDialog() {
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformFunction.thisActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setCancelable(false);
                        builder.setTitle("提示");
                        builder.setMessage("加载资源出错了，再试试。");
                        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The click handler runs on the UI thread, so the Lua call is
                                // posted to the GL thread, which is the thread this class uses for
                                // every call into Lua.
                                PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                                    @Override
                                    public void run(){
                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_repeat_unzip","");
                                    }
                                });
                            }
                        });

                        builder.show();
                    }
                }
        );
    }

    /**
     * Cancelable dialog with one button; the button only dismisses it, and nothing is reported
     * back to the caller.
     */
    public static void showMsgDialog(final String sText) {
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformFunction.thisActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setCancelable(true);
                        builder.setTitle("提示");
                        builder.setMessage(sText);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();
                            }
                        });

                        builder.show();
                    }
                }
        );
    }

    /**
     * Always returns true; the device is not queried.
     */
    public static boolean isInstallWeChat() {
        return true;
    }

    /**
     * The value is level divided by scale from the last valid battery broadcast, or 0 if none has
     * arrived or initReceiver was never called.
     */
    public static float getBatteryLevel() {
        return PlatformFunction.batteryLevel;
    }

    public static void setPrivacyFlag(int n){
        DLLauncherUtil.setPrivacyCheckBox(n);
    }

    public static void showPrivacyAgreement(){
        DLLauncherUtil.showPrivacyAgreement();
    }

    public static void showPrivacyGuide(){
        DLLauncherUtil.showPrivacyGuide();
    }

    public static void showMinorPrivacyGuide(){
        DLLauncherUtil.showPrivacyGuideChildren();
    }

    public static Intent getLauncherIntent(){
        return DLLauncherUtil.getLauncherIntent();
    }
    //游戏生命周期回调
    public static void onResume() {
    }

    /**
     * Only a RESULT_OK answer to MANUAL_REQUEST_FILES, the request code openSelectFolder uses to
     * start the picker, is handled; every other result is only logged.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("ghome","onActivityResult "+requestCode +"  resultCode "+resultCode);
        if (Activity.RESULT_OK == resultCode && PlatformFunction.MANUAL_REQUEST_FILES == requestCode){
            PlatformFunction.haldleSelectFile(data);
        }

    }

    /**
     * The receiver is unregistered once and then nulled, so a second destroy skips the unregister.
     * Once the activity is dropped, any method that reaches thisActivity would fail until init
     * runs again.
     */
    public static void destroy() {
        if (PlatformFunction.batteryChangedReceiver != null) {
            PlatformFunction.thisActivity.unregisterReceiver(PlatformFunction.batteryChangedReceiver);
            PlatformFunction.batteryChangedReceiver = null;
        }

        PlatformFunction.thisActivity = null;
    }

    //打开客服
    public static void openFeedBack() {
        // Posted to the UI thread; the customer service screen is opened with the application
        // context rather than the activity itself.
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        DLCustomerService.sharedInstance().openCustomerService(PlatformFunction.thisActivity.getApplicationContext());
                    }
                }
        );
    }

    //打开意见收集
    public static void showOpinionCollection() {
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        DLAccount.sharedInstance().feedback();
                    }
                }
        );
    }

    /*弹出系统浏览器*/
    public static void openUrl(String sUrl) {
        // Any failure in parsing the URL or starting the view intent is caught and ignored, for
        // example when no app can handle the URL, so the caller gets no signal.
        try {
            Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));
            PlatformFunction.thisActivity.startActivity(openIntent);
        } catch(Exception e) {
        }
    }

    //检测版本更新
    public static void checkVersionUpdate() {
        Log.i("ghome", "检测版本更新：checkVersionUpdate");
        // Passes the channel id, version code, package name and the value of getApkSignatureMd5 to
        // the update check; startVersionUpdate then calls CheckUpdate.installFile separately.
        CheckUpdate.doCheckUpdate(ParameterConfig.getChannelId(), LuajHelper.getVersionCode(), LuajHelper.getPackageName(), LuajHelper.getApkSignatureMd5());
    }

    //开始版本更新
    public static void startVersionUpdate() {
        Log.i("ghome", "开始版本更新：startVersionUpdate");
        CheckUpdate.installFile();
    }

    public static boolean checkIsEmulator() {
        return DLCore.config().isEmulator(PlatformFunction.thisActivity.getApplicationContext());
    }

    public static boolean isSupportGuest() {
        return ChannelSdkUtil.isSupportGuest();
    }

    public static void sdkSubmitUserInfo() {
        ChannelSdkUtil.doSdkSubmitUserInfo();
    }

    public static String getAppId()
    {
        return ParameterConfig.getVivoAppId();
    }

    public static String getCpId()
    {
        return ParameterConfig.getAdCpId();
    }

    /**
     * sContent is handed to the channel SDK unchanged, so its format is whatever that SDK expects.
     */
    public static void doSdkPay(String sContent) {
        ChannelSdkUtil.doSdkPay(sContent);
    }

    public static void sdkExit() {
        ChannelSdkUtil.doSdkQuit();
    }

    // 同步微信信息
    public static void syncWeChatInfo() {

    }

    public static void sdkSwitchAccount() {

    }

    /*
     * 打印lua日志
     */
    public static void luaPrint(String msg){
        Log.i("luaprint:", msg);
    }

    public static void exitGame(){
        terminateProcess();
    }

    /**
     * Maps the share SDK result code to a report: 0 counts as success, while 1 (cancelled) and 2
     * (failed) both count as failure. Any other code is only logged, and neither the page nor Lua
     * hears about it. This callback is passed to every DLShare.share call in this class.
     */
    private static OnShareCallback shareCallback = new OnShareCallback() {
        @Override
        public void onResult(int result) {
            Log.i("ghome","分享回调 onResult ===  " +result);
            if (result == 0) {
                //成功
                onShareResult(true);
            } else if (result == 1){
                //取消
                onShareResult(false);
            }else if (result == 2){
                //失败
                onShareResult(false);
            }
        }
    };

    //分享结果通知
    public static void onShareResult(boolean isSuccess){
        // pageViewShareType stays UNDEFINED until a page starts a share, so a share started from
        // Lua is not reported to the page.
        if(PAGEVIEW_SHARE_UNDEFINED != PlatformFunction.pageViewShareType){
            // Link and image shares report through different DLPage completion calls, each
            // carrying the callId saved when the page started the share. The state is then reset
            // so that a later share is not mistaken for this one.
            if(PAGEVIEW_SHARE_LINK == PlatformFunction.pageViewShareType){
                DLPage.sharedInstance().shareLinkComplete(isSuccess,PlatformFunction.pageViewShareCallId);
            }else if(PAGEVIEW_SHARE_IMAGE == PlatformFunction.pageViewShareType){
                DLPage.sharedInstance().shareImageComplete(isSuccess,PlatformFunction.pageViewShareCallId);
            }

            PlatformFunction.pageViewShareType = PAGEVIEW_SHARE_UNDEFINED;
            PlatformFunction.pageViewShareCallId = "";
        }

        // Lua is told about every share result, whether or not a page started the share, through
        // one of two global functions posted to the GL thread.
        if (isSuccess == true) {
            PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                @Override
                public void run(){
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_share_success","");
                }
            });
        }
        else {
            PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                @Override
                public void run(){
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_share_fail","");
                }
            });
        }
    }

    /**
     * The copy runs on the UI thread with the SDK tip turned off. Lua hears only about success; a
     * failed copy sends nothing.
     */
    public static void copyText(final String sText) {
        PlatformFunction.thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run(){
                boolean bSucess = DLLauncher.copyText(PlatformFunction.thisActivity, sText, false);
                if(true == bSucess){
                    PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                        @Override
                        public void run(){
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_copySucess", "");
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on the caller's thread with the tip turned off and returns the SDK result as given;
     * openPageCallback.getCopyText checks the same call's result against
     * DLLauncher.PERMISSION_NOT_ALLOWED.
     */
    public static final String getCopyText() {
        return DLLauncher.getCopyText(PlatformFunction.thisActivity, false);
    }

    /**
     * key is parsed as a full URI for a view intent, and NEW_TASK is added. Any failure is shown
     * to the player as a short toast with the exception message.
     */
    public static void joinQQGroup(String key) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(key));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PlatformFunction.thisActivity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(PlatformFunction.thisActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static void shake() {
        // A single vibration of 300 milliseconds; the system service is fetched on each call.
        final int VIBRATOR_DURATION = 300;
        final Vibrator vibrator = (Vibrator)PlatformFunction.thisActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATOR_DURATION);
    }

    /**
     * Posted to the UI thread because window flags must be changed there.
     */
    public static void setScreenSecureEnabled(final boolean enable) {
        PlatformFunction.thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passing FLAG_SECURE as the mask limits setFlags to that one bit: enable sets it,
                // and false clears it by passing 0. Other window flags are left alone. While the
                // flag is set, Android blocks screenshots and screen recording of the window.
                PlatformFunction.thisActivity.getWindow().setFlags(enable? WindowManager.LayoutParams.FLAG_SECURE:0, WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    /**
     * Three tests must all pass. First, the lower-cased brand contains one of three listed names.
     * Second, hasNotchInScreen reports a notch. Third, the model contains one of two listed codes.
     * Example: a matching brand with model "YAL-L21" and a reported notch returns true, while the
     * same device with a different model code returns false.
     */
    public static boolean hasHwNotch(){
        String phoneModel = android.os.Build.MODEL;
        String phoneManufactur = Build.BRAND.toUpperCase();
        Log.e("my model " ,"hasHwNotch: "+phoneModel +" "+phoneManufactur);
        if (phoneManufactur.toLowerCase().contains(("HUAWEI").toLowerCase())
                || phoneManufactur.toLowerCase().contains(("HONOR").toLowerCase())
                || phoneManufactur.toLowerCase().contains(("NOVA").toLowerCase())) {
            if (hasNotchInScreen(PlatformFunction.thisActivity)) {
                String[] phoneModelList = new String[] {"YAL", "VCE"};
                for (String phones : phoneModelList) {
                    if (phoneModel.toLowerCase().contains(phones.toLowerCase())) {
                        Log.e("my model " ,"hasHwNotch true~");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Loads a vendor utility class by name through reflection, so no compile-time dependency on it
     * is needed; on devices without that class the lookup throws and false is returned.
     */
    public static boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is called as a static method, so the object passed to invoke is
            // ignored; the result is unboxed to boolean.
            ret = (boolean) get.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            // Because the return sits in finally, every path returns ret, and ret stays false
            // unless the reflective call succeeded.
            return ret;
        }
    }

    /**
     * Kept so that destroy can unregister it; null means no receiver is registered.
     */
    private static BroadcastReceiver batteryChangedReceiver = null;
    /**
     * Written by the receiver on the main thread and read by getBatteryLevel from whatever thread
     * calls it; starts at 0.
     */
    private static float batteryLevel;
    /**
     * The one activity that nearly every method depends on; set by init and cleared by destroy.
     */
    private static Cocos2dxActivity thisActivity = null;

    //分享类型，图片还是链接
    private static int pageViewShareType = PlatformFunction.PAGEVIEW_SHARE_UNDEFINED;
    /**
     * callId of the page share in flight. onShareResult passes it to DLPage and resets it to empty
     * afterwards.
     */
    private static String pageViewShareCallId = "";
    /**
     * Values stored in pageViewShareType; UNDEFINED means the current share was not started by a
     * page.
     */
    private static final int PAGEVIEW_SHARE_LINK = 0;
    private static final int PAGEVIEW_SHARE_IMAGE = 1;
    private static final int PAGEVIEW_SHARE_UNDEFINED = -1;
    /**
     * Image kinds accepted by onPageViewShareImage: 0 treats the string as a local file path, and
     * 1 treats it as a URL. Any other value sets neither, so the share goes out with no image.
     */
    private static final int IMAGE_TYPE_LOCAL = 0;
    private static final int IMAGE_TYPE_URL = 1;
    /**
     * Request code that links the picker started by openSelectFolder to the handling in
     * onActivityResult; it is package-private, so other classes in the package can use it.
     */
    static final int MANUAL_REQUEST_FILES = 11;
    static final int PHOTO_REQUEST_GALLERY = 10;

    /**
     * Platform ids that getSharingPlatform reports to the page, as the strings "0" and "1".
     */
    private static final int SOCIAL_PLATFORM_WECHATSESSION = 0;
    private static final int SOCIAL_PLATFORM_WECHATTIMELINE = 1;
    /**
     * Receives requests from pages opened with doOpenPageView. Requests that need game data go to
     * native methods on the GL thread together with their callId, and the matching on*Complete
     * method later gives that callId back to DLPage. Clipboard, app-launch and platform queries
     * are answered directly on the calling thread.
     */
    private static DLPageCallback openPageCallback = new DLPageCallback() {
        @Override
        public void closePage() {
            // The native close notice and the GL focus request are posted to the GL thread, while
            // the orientation reset and the page close run right away on the calling thread, so
            // they can finish before the GL work runs.
            PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                @Override
                public void run(){
                    PlatformFunction.onClosePageView();

                    PlatformFunction.thisActivity.getGLSurfaceView();
                    Cocos2dxGLSurfaceView.requestGLSurfaceViewFocus();
                }
            });
            PlatformSdk.config().setIsVertical(true);
            DLPage.sharedInstance().closePage();
        }
        @Override
        public void getCopyText(boolean showTip) {
            String data = DLLauncher.getCopyText(PlatformFunction.thisActivity, showTip);
            // The SDK returns the sentinel string when clipboard access is not allowed, and that
            // sentinel is passed back with a failure flag. Any other text counts as success,
            // including an empty string, so both branches below send the same answer.
            if (DLLauncher.PERMISSION_NOT_ALLOWED.equals(data)) {
                DLPage.sharedInstance().getCopyTextComplete(false, data);
            } else {
                if (data.isEmpty()) {
                    DLPage.sharedInstance().getCopyTextComplete(true, data);
                } else {
                    DLPage.sharedInstance().getCopyTextComplete(true, data);
                }
            }
        }
        @Override
        public void copyText(String data,boolean showTip) {
            // The page's own showTip choice is passed through, and the page gets only the success
            // flag back.
            boolean bSuccess = DLLauncher.copyText(PlatformFunction.thisActivity, data, showTip);
            DLPage.sharedInstance().copyTextComplete(bSuccess);
        }
        @Override
        public void getSharingPlatform() {
            // Both constants are always offered, so the page receives ["0", "1"] with success.
            int[] socialPlatformList = new int[] {SOCIAL_PLATFORM_WECHATSESSION,SOCIAL_PLATFORM_WECHATTIMELINE};		//社交平台类型
            final ArrayList<String> platforms = new ArrayList<String>();
            for(int index=0;index<socialPlatformList.length;index++){
                platforms.add(Integer.toString(socialPlatformList[index]));
            }
            DLPage.sharedInstance().getSharingPlatformComplete(true, platforms);
        }
        @Override
        public void canOpenApp(String schema) {
            // Answered synchronously from LuajHelper, so the page gets its reply before this
            // method returns.
            boolean bOpen = LuajHelper.canOpenApplication(schema);
            DLPage.sharedInstance().canOpenAppComplete(bOpen);

        }

        @Override
        public void openApp(String uri, String referrer) {
            LuajHelper.openApplication(uri, referrer);
        }
        @Override
        public void shareImage(final int platform, final int type, final String data, final String callId) {

            // The page origin is recorded before dispatch, so that onShareResult can later report
            // to DLPage with this callId; the image share itself is handled by native code on the
            // GL thread.
            PlatformFunction.pageViewShareType = PAGEVIEW_SHARE_IMAGE;
            PlatformFunction.pageViewShareCallId = callId;

            PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                @Override
                public void run(){
                    PlatformFunction.doPageViewShareImage(platform,type,data,callId);
                }
            });
        }
        @Override
        public void shareLink(final int platform, final String link, final String title, final String text,
                              final String imageUrl,final String callId) {
            // Same bookkeeping as shareImage, but the link share is built on the UI thread by
            // startShare without going through native code.
            PlatformFunction.pageViewShareType = PAGEVIEW_SHARE_LINK;
            PlatformFunction.pageViewShareCallId = callId;
            PlatformFunction.thisActivity.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    PlatformFunction.startShare(link,title,text,platform,imageUrl);
                }
            });
        }

        @Override
        public void getIsMusicOn() {
            // The switch value is requested from native code on the GL thread;
            // onPageViewGetMusicSwitchResult and onPageViewGetSoundEffectSwitchResult post such
            // answers to DLPage on the UI thread.
            PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                @Override
                public void run(){
                    PlatformFunction.doPageViewGetMusicSwitch();
                }
            });
        }

        @Override
        public void getIsEffectMusicOn() {
            PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                @Override
                public void run(){
                    PlatformFunction.doPageViewGetSoundEffectSwitch();
                }
            });
        }

        @Override
        public void gameEventInfo(String eventInfo) {

        }

        @Override
        public void doInit(String appId, String cpId) {
            android.util.Log.i("ghome"," PlatformFunction doInit ");
            // Reports success at once and echoes cpId back; appId is not used.
            DLPage.sharedInstance().doInitComplete(true,cpId);
        }
        @Override
        public void reportEvent(String eventType, String serviceId, String serviceType, String role, int level, String callId) {
            android.util.Log.i("ghome"," PlatformFunction reportEvent ");
            // The runnable captures the method parameters, which must be effectively final. login,
            // buyCoin and the get*Info requests below pass their callId to native code the same
            // way.
            PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    PlatformFunction.doReportEvent(eventType,serviceId,serviceType,role,level,callId);
                }
            });
        }
        @Override
        public void login(String callId) {
            android.util.Log.i("ghome"," PlatformFunction login ");
            PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    PlatformFunction.doAttachLogin(callId);
                }
            });
        }
        @Override
        public void buyCoin(int goodMoney,String goodsId, int action, String callId) {
            android.util.Log.i("ghome"," PlatformFunction buyCoin ");
            PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    PlatformFunction.doBuyCoin(goodMoney,goodsId,action,callId);
                }
            });
        }
        @Override
        public void getMainGameInfo(String callId){
            android.util.Log.i("ghome"," PlatformFunction getMainGameInfo callId = "+callId);

            PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    PlatformFunction.doGetMainGameInfo(callId);
                }
            });
        }
        @Override
        public void getDeviceInfo(String callId){
            android.util.Log.i("ghome"," PlatformFunction getDeviceInfo ");
            PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    PlatformFunction.doGetDeviceInfo(callId);
                }
            });
        }
        @Override
        public void getCoinInfo(String callId){
            android.util.Log.i("ghome"," PlatformFunction getCoinInfo ");
            PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    PlatformFunction.doGetCoinInfo(callId);
                }
            });
        }
        @Override
        public void getPayInfo(String callId){
            android.util.Log.i("ghome"," PlatformFunction getPayInfo ");
            PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    PlatformFunction.doGetPayInfo(callId);
                }
            });
        }
    };

    /**
     * Native methods. Every call made to them from this class is first posted to the GL thread.
     */
    public static native void doReportEvent(String eventType ,String serviceId, String serviceType, String role, int level,String callId);
    public static native void doAttachLogin(String callId);
    public static native void doBuyCoin(int goodMoney,String goodsId, int action, String callId);
    public static native void doGetMainGameInfo(String callId);
    public static native void doGetDeviceInfo(String callId);
    public static native void doGetCoinInfo(String callId);
    public static native void doGetPayInfo(String callId);

    //登录结果回调
    private static OnLoginCallback callback = new OnLoginCallback() {
        @Override
        public void onResult(LoginResultInfo info) {
            Log.i("ghome","Login code = "+  info.getResultCode());
            // Only result code 0 reaches Lua, as two calls in a fixed order: the login type first,
            // then the verify token. Any other code is only logged, so Lua gets no failure notice
            // from here.
            if (info.getResultCode() == 0) {
                int loginType = info.getLoginType();
                String verfiyToken = info.getVerifyToken();
                Log.i("ghome","Login loginType = "+loginType);
                PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                    @Override
                    public void run(){
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_login_back_param1",String.valueOf(loginType));
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_login_back_param2",verfiyToken);
                    }
                });
            }
        }
    };

    /**
     * Counts entries in the CPU sysfs directory whose whole name is "cpu" followed by one digit,
     * so cpu0 to cpu9 count while names such as cpufreq or cpuidle do not. If the directory cannot
     * be listed, listFiles returns null, files.length throws, and the catch returns 1.
     */
    public static int getNumCores() {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());

            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }

    public static float getFontSize() {
        Configuration config = PlatformFunction.thisActivity.getResources().getConfiguration();
        Log.i("fontsize", "getFontSize(), Font size is " + config.fontScale);
        // fontScale is the user's system font size as a multiplier: 1.0 at the default setting,
        // and for example 1.15 for a larger font.
        return config.fontScale;
    }

    public static float getSysVolume(){
        AudioManager audioM = (AudioManager)PlatformFunction.thisActivity.getSystemService(Context.AUDIO_SERVICE);

        // Music stream volume as a fraction of its maximum; for example, index 5 of 15 gives about
        // 0.333.
        float volumePercent = (float)audioM.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)audioM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        return volumePercent;
    }

    /**
     * Each character from 33 to 126 is moved 47 places around that 94-character ring, and all
     * other characters, including spaces and non-ASCII, are left as they are. Example: '!' (33)
     * gives (33 + 14) % 94 + 33 = 80, which is 'P', and 'P' gives 94 % 94 + 33 = 33, back to '!'.
     * Because 47 is half of 94, applying the method twice returns the input.
     */
    static public String Rot47Manager(String str) {
        char[] cArray = str.toCharArray();
        for (int i = 0; i < cArray.length; i++) {
            int li = cArray[i];
            // 只使用 ASCII 33~126中的字元作解碼，其餘皆返回原字元。
            if(li >= 33 && li <= 126){
                // li + 33 - 33 + 14 reduces to li + 14, which equals (li - 33 + 47) % 94 + 33.
                char x = (char) ((li + 33-33+14)%94+33);
                cArray[i] = x;
            }
        }
        // 回傳解碼後的字串
        return String.valueOf(cArray);
    }

    public static void terminateProcess(){
        // The steps run in order: the analytics utility is told the game is finishing, then the
        // activity finishes, then Cocos2dxHelper ends the process.
        UMengUtil.onFinish();

        PlatformFunction.thisActivity.finish();
        Cocos2dxHelper.terminateProcess();
    }

    //分享图片
    public static void startImageShare(String imagePath,int platform){
        // Shares a local image file. The result arrives in shareCallback like every other share
        // here, and this method does not touch the page share state.
        Log.i("ghome","imagepath" +imagePath + "   type="+platform);
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImagePath(imagePath);
        //分享类型1.内容2.图片3.链接
        shareInfo.setShareContentType(ShareInfo.TYPE_IMAGE);
        DLShare.sharedInstance().share(PlatformFunction.thisActivity, platform, shareInfo, shareCallback);
    }

    //分享链接
    public static void startShare(String sUrl,String sTitle,String sText,int type,String imageUrl){
        // sText must be non-empty: with null or empty text the method returns before building
        // anything, and no share callback follows. A missing title falls back to the app name
        // string resource, and a missing image URL falls back to a fixed default image, so the SDK
        // always gets both.
        Log.i("ghome","startShare  url="+sUrl +" title="+sTitle +"  text="+sText +"  type="+type);
        if(TextUtils.isEmpty(sText)){
            return;
        }
        //分享内容1.title  2.text 3.url 4.图片地址 5.本地图片
        ShareInfo shareInfo = new ShareInfo();
        if (sTitle == null || sTitle.isEmpty()){
            shareInfo.setTitle(PlatformFunction.thisActivity.getString(R.string.app_name));
        }else{
            shareInfo.setTitle(sTitle);
        }
        shareInfo.setText(sText);
        shareInfo.setUrl(sUrl);

        if (imageUrl == null || imageUrl.isEmpty()){
            imageUrl = "https://assets.cdn-host.example/images/uploads/202303/42ddec4822f60831037fcc683b9e1544.jpg";
            shareInfo.setImageUrl(imageUrl);
        }else {
            shareInfo.setImageUrl(imageUrl);
        }
        //分享类型1.内容2.图片3.链接
        shareInfo.setShareContentType(ShareInfo.TYPE_LINK);
        DLShare.sharedInstance().share(PlatformFunction.thisActivity, type, shareInfo, shareCallback);
    }

    //分享文本内容
    public static void startContentShare(String sText,int type){
        //分享内容1.title  2.text 3.url 4.图片地址 5.本地图片
        ShareInfo shareInfo = new ShareInfo();

        // Text-only share with no title, URL or image; sText is passed on as given, even when
        // empty.
        shareInfo.setText(sText);
        //分享类型1.内容2.图片3.链接
        shareInfo.setShareContentType(ShareInfo.TYPE_TEXT);
        DLShare.sharedInstance().share(PlatformFunction.thisActivity, type, shareInfo, shareCallback);
    }

    /*
     * WebView相关接口
     */
    public static native void doPageViewInterceptUrl(String url);
    public static native void doPageViewGetMusicSwitch();
    public static native void doPageViewGetSoundEffectSwitch();
    public static native void onClosePageView();
    public static native void doPageViewShareImage(final int platform, final int type, final String data, final String callId);

    //打开页面
    public static void doOpenPageView(String uri, final boolean isFullScreen) {
        // Orientation is set before the page opens: full-screen pages set the SDK vertical flag to
        // false, and other pages set it to true. openPageCallback is attached so that the page's
        // requests come back to this class.
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        android.util.Log.i("ghome"," PlatformFunction doOpenPageView");
                        if (isFullScreen == true){
                            PlatformSdk.config().setIsVertical(false);
                        }else {
                            PlatformSdk.config().setIsVertical(true);
                        }
                        DLPage.sharedInstance().openPage(PlatformFunction.thisActivity,uri,isFullScreen,false,openPageCallback);
                    }
                }
        );
    }

    public static void doClosePageView() {

        // Unlike a close started by the page, which sets the vertical flag to true, this close
        // sets it to false; focus goes back to the GL view before the page is closed.
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        android.util.Log.i("ghome","closePage ");

                        PlatformFunction.thisActivity.getGLSurfaceView();
                        Cocos2dxGLSurfaceView.requestGLSurfaceViewFocus();
                        PlatformSdk.config().setIsVertical(false);
                        DLPage.sharedInstance().closePage();
                    }
                }
        );
    }

    //隐藏页面关闭按钮
    public static void doHidePageViewCloseButton(){
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        android.util.Log.i("ghome","hideCloseButton ");
                        DLPage.sharedInstance().hideCloseButton();
                    }
                }
        );
    }

    public static void onPageViewGetMusicSwitchResult(final boolean bOn){
        // Can be called from any thread; the answer is delivered to DLPage on the UI thread, and
        // the sound-effect variant below works the same way.
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        DLPage.sharedInstance().getIsMusicOnComplete(bOn);
                    }
                }
        );
    }


    public static void onPageViewGetSoundEffectSwitchResult(final boolean bOn){
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        DLPage.sharedInstance().getIsEffectMusicOnComplete(bOn);
                    }
                }
        );
    }

    /**
     * Builds an image share from a local path or a URL, chosen by imageType, and starts it on the
     * UI thread. platform goes to the share SDK unchanged, and callId is not read here: the result
     * reaches DLPage through whatever page share state was set before, for example by shareImage.
     */
    public static void onPageViewShareImage(final int platform,final int imageType,final String imagePathOrUrl,final String  callId){
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        ShareInfo shareInfo = new ShareInfo();
                        if (imageType ==IMAGE_TYPE_LOCAL){
                            shareInfo.setImagePath(imagePathOrUrl);
                        }else if(imageType ==IMAGE_TYPE_URL){
                            shareInfo.setImageUrl(imagePathOrUrl);
                        }
                        //分享类型1.内容2.图片3.链接
                        shareInfo.setShareContentType(ShareInfo.TYPE_IMAGE);
                        DLShare.sharedInstance().share(PlatformFunction.thisActivity, platform, shareInfo, shareCallback);
                    }
                }
        );
    }

    public static void onPageViewShareLink(final int platform,final String link,final String title,final String content,final String  imageUrl,final String  callId){
        // The page share state is set before the empty-content check, so the immediate failure
        // below reaches DLPage with this callId and is then cleared by onShareResult.
        PlatformFunction.pageViewShareType = PAGEVIEW_SHARE_LINK;
        PlatformFunction.pageViewShareCallId = callId;
        if(TextUtils.isEmpty(content)){
            PlatformFunction.onShareResult(false);
            return;
        }
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        PlatformFunction.startShare(link,title,content,platform,imageUrl);
                    }
                }
        );
    }

    public static void syncRecordInfo(int loginType,String username ,String password) {
        ArrayList<AccountInfo> accountInfos = new ArrayList<AccountInfo>();
        // An account record is added only when both username and password are non-empty; otherwise
        // an empty list is still synced together with loginType.
        if(TextUtils.isEmpty(username) == false && TextUtils.isEmpty(password) == false){
            Log.i("ghome","syncRecordInfo account ===  "+username);
            AccountInfo accountInfo = new AccountInfo(username,password,"","","");
            accountInfos.add(accountInfo);
        }
        Log.i("ghome","syncRecordInfo loginType = "+loginType);

        DLLogin.sharedInstance().syncRecordInfo(accountInfos , loginType);
    }
    //同步设备ID
    public static void syncDeviceId(String deviceId) {
       DLCore.config().syncDeviceId(deviceId);
    }
    //登录
    public static void login(int loginType) {
        // A loginType of -1 lets the SDK choose the login method, and any other value asks for
        // that type. The channel SDK init call runs first on every call, and every login path in
        // this class shares callback, so results reach Lua the same way.
        Log.i("ghome","login type = "+loginType);
        ChannelSdkUtil.initVivoUnionSdk();
        if(loginType != -1){
            DLLogin.sharedInstance().login(loginType,callback);
        }else{
            DLLogin.sharedInstance().login(callback);
        }
    }
    //重新登录
    public static void reLogin() {
        Log.i("ghome","reLogin ");
        DLLogin.sharedInstance().reLogin(callback);
    }
    //拉起登录界面
    public static void showLoginPanel(boolean isForceLogin) {
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        // isForceLogin is passed through along with an empty string and true;
                        // results come back through the same callback that login uses.
                        DLLogin.sharedInstance().showLoginPanel(isForceLogin,"",true,callback);
                    }
                }
        );
    }

    public static String getMobileId() {
        // The id read from DLCore config is run through AESDecrypt before it is returned.
        String deviceId = DLCore.config().deviceId();

        return DLCore.config().AESDecrypt(deviceId);
    }

    //实名认证
    public static void authRealName() {
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        DLAccount.sharedInstance().authRealName(new OnRealNameCallback() {
                            @Override
                            public void onResult(RealNameInfo response) {
                                // The SDK result is read on the callback's thread. Five fields
                                // then go to Lua as separate global calls on the GL thread, in
                                // this order: id number, name, adult flag, status and birth date.
                                // desc and times are read but not forwarded.
                                String idNumber = response.getIdNumber();//获取身份证号
                                String name = response.getName();//获取用户姓名
                                String date = response.getDate();//获取生日
                                long status = response.getStatus();//获取实名状态
                                String desc = response.getDesc();//获取实名状态描述
                                long times = response.getTimes();//获取实名时间
                                boolean adult = response.getAdult();//是否已成年

                                PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                                    @Override
                                    public void run(){
                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param1",idNumber);
                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param2",name);
                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param3",String.valueOf(adult));
                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param4",String.valueOf(status));
                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param5",date);
                                    }
                                });
                            }
                        });
                    }
                }
        );
    }

    // 打开账户安全中心
    public static void openAccountSafety() {
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        DLAccount.sharedInstance().openAccountSafety();
                    }
                }
        );
    }

    // 注销账户
    public static void unregister() {
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        DLAccount.sharedInstance().unregister();
                    }
                }
        );
    }

    // 退出
    public static void exit() {
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        DLCore.sharedInstance().exit(PlatformFunction.thisActivity);
                    }
                }
        );
    }

    //修改系统头像
    public static void modifySystemAvatar(String url) {
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        DLAccount.sharedInstance().modifySystemAvatar(url, new OnAvatarCallback() {
                            public void onResult(String avatar, String url) {
                                PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                                    @Override
                                    public void run(){
                                        // String.valueOf turns a null avatar or url into the text
                                        // "null" before it reaches Lua, while modifyCustomAvatar
                                        // passes its values as they are to the same two Lua
                                        // functions.
                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_avatar_back_param1",String.valueOf(avatar));
                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_avatar_back_param2",String.valueOf(url));
                                    }
                                });
                            }
                        });

                    }
                }
        );
    }

    // 修改用户信息
    public static void modifyUserInfo(boolean hasCoin) {
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        DLAccount.sharedInstance().modifyUserNick(hasCoin, new OnNickCallback() {
                            public void onResult(String nick, long nickField, long nickError, long coin) {
                                PlatformFunction.thisActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only nick and coin reach Lua, through the param1 and
                                        // param3 functions; nickField and nickError are not
                                        // forwarded.
                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_userinfo_back_param1", nick);
                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_userinfo_back_param3", String.valueOf(coin));
                                    }
                                });
                            }
                        });

                   }
                }
        );
    }

    // 游客升级
    public static void upgradeGuest() {
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        DLAccount.sharedInstance().upgradeGuest();
                    }
                }
        );
    }

    //修改自定义头像
    public static void modifyCustomAvatar() {
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        DLAccount.sharedInstance().modifyCustomAvatar(new OnAvatarCallback() {
                            public void onResult(String avatar, String url) {
                                // Uses the same two Lua globals as modifySystemAvatar, so Lua
                                // handles both avatar changes the same way.
                                Log.i("ghome"," PlatformFunction modifyCustomAvatar avatar "+avatar);
                                Log.i("ghome"," PlatformFunction modifyCustomAvatar avatarUrl "+url);

                                PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
                                    @Override
                                    public void run(){
                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_avatar_back_param1",avatar);
                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_avatar_back_param2",url);
                                    }
                                });
                            }
                        });

                    }
                }
        );
    }


    public static String getConfigStringValue(String key) {
        return DLCore.config().getConfigStringValue(key);
    }

    public static void showPermissionView() {
        DLLauncher.showPermissionView(thisActivity);
    }

    public static void disauthorize(){
        DLLauncher.disauthorize(thisActivity);
    }

    public static void showPage(int pageType){
        // Values 1 to 6 map to the listed page types; 0, negative values and anything above 6 fall
        // back to POLICY. Example: 4 gives INFORMATION_SHARING.
        DLLauncherPageType launcherPageType = DLLauncherPageType.POLICY;
        if(pageType == 1){
            launcherPageType = DLLauncherPageType.PRIVACY_GUIDE;
        }else if(pageType == 2){
            launcherPageType = DLLauncherPageType.PRIVACY_CHILDREN;
        }else if(pageType == 3){
            launcherPageType = DLLauncherPageType.INFORMATION_COLLECTION;
        }else if(pageType == 4){
            launcherPageType = DLLauncherPageType.INFORMATION_SHARING;
        }else if(pageType == 5){
            launcherPageType = DLLauncherPageType.PRIVACY_SUMMARY;
        }else if(pageType == 6){
            launcherPageType = DLLauncherPageType.ICP;
        }
        DLLauncher.showPage(thisActivity,launcherPageType);
    }

    /**
     * This and the other on*Complete methods return the answers to requests the page made through
     * openPageCallback. Each one posts to the UI thread and passes the original callId, so DLPage
     * can match each answer to its request.
     */
    public static void onReportEventComplete(boolean isSuccess, final String sCallId){
        android.util.Log.i("ghome"," PlatformFunction onReportEventComplete ");
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        DLPage.sharedInstance().reportEventComplete(isSuccess,sCallId);
                    }
                }
        );
    }

    public static void onLoginComplete(boolean isLoginSuccess, String sErrorMessage,String userId, String sCallId){
        android.util.Log.i("ghome"," PlatformFunction onLoginComplete ");
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        DLPage.sharedInstance().loginComplete(isLoginSuccess,sErrorMessage,userId,sCallId);
                    }
                }
        );
    }

    public static void onBuyCoinComplete(boolean isBuySuccess, String sErrorMessage, String sCallId,final String sGoodsId,final int nPayment,final int nCoin,final int nCoinChg){
        android.util.Log.i("ghome"," PlatformFunction onBuyCoinComplete ");

        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        // The goods id and amounts are wrapped in one DLCallbackInfo, and the
                        // success flag and error message are sent alongside it.
                        DLCallbackInfo productRespone = new DLCallbackInfo();
                        productRespone.setGoodsId(sGoodsId);
                        productRespone.setPayment(nPayment);
                        productRespone.setCoin(nCoin);
                        productRespone.setCoinChg(nCoinChg);
                        DLPage.sharedInstance().buyCoinComplete(isBuySuccess,sErrorMessage,productRespone,sCallId);
                    }
                }
        );
    }

    public static void onGetMainGameInfoComplete(boolean isSuccess, final String sCallId,String sChannelId,String sLogicVersion,String sClientVersion,int nGameId,String sAppName,String sReportEventVersion){
        android.util.Log.i("ghome"," PlatformFunction onGetMainGameInfoComplete ");
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        android.util.Log.i("ghome"," PlatformFunction onGetMainGameInfoComplete    sCallId "+sCallId +
                                " sChannelId "+sChannelId + " sLogicVersion "+sLogicVersion+" sLogicVersion "+sLogicVersion
                        +" nGameId "+nGameId + " sAppName "+sAppName +" sReportEventVersion "+sReportEventVersion);
                        DLCallbackInfo productRespone = new DLCallbackInfo();
                        productRespone.setChannel(sChannelId);
                        productRespone.setLogicVersion(sLogicVersion);
                        productRespone.setClientVersion(sClientVersion);
                        // The numeric game id is sent to the page as text, so 1001 becomes "1001".
                        productRespone.setNortatorGameId(String.valueOf(nGameId));
                        productRespone.setAppName(sAppName);
                        productRespone.setReportEventVersion(sReportEventVersion);
                        DLPage.sharedInstance().getMainGameInfoComplete(isSuccess,productRespone,sCallId);
                    }
                }
        );
    }


    public static void onGetDeviceInfoComplete(boolean isSuccess, final String sCallId,String sDeviceId,String sModel,
                                               final String sDeviceName,
                                               boolean isEmulator,
                                               final boolean isNotch,
                                               int nSystemVersion,
                                               int nDeviceWidth,
                                               int nDeviceHeight,
                                               int nNetType,
                                               int nBatteryLevel,
                                               String sPackageName,
                                               String shopPackageName){
        android.util.Log.i("ghome"," PlatformFunction onGetDeviceInfoComplete ");
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        DLCallbackInfo productRespone = new DLCallbackInfo();
                        // The device id and emulator flag are read again from DLCore instead of
                        // coming from sDeviceId and isEmulator; every other field comes from the
                        // arguments.
                        productRespone.setDevice(DLCore.config().deviceId());
                        productRespone.setModel(sModel);
                        productRespone.setDeviceName(sDeviceName);
                        productRespone.setEmulator(DLCore.config().isEmulator(PlatformFunction.thisActivity));
                        productRespone.setNotch(isNotch);
                        productRespone.setSystemVersion(String.valueOf(nSystemVersion));
                        productRespone.setDeviceWidth(nDeviceWidth);
                        productRespone.setDeviceHeight(nDeviceHeight);
                        productRespone.setNetType(nNetType);
                        productRespone.setBatteryLevel(nBatteryLevel);
                        productRespone.setPackageName(sPackageName);
                        productRespone.setShopPackageName(shopPackageName);

                        DLPage.sharedInstance().getDeviceInfoComplete(isSuccess,productRespone,sCallId);
                    }
                }
        );
    }

    public static void onGetCoinInfoComplete(boolean isSuccess, final String sCallId,String oValues){
        android.util.Log.i("ghome"," PlatformFunction onGetCoinInfoComplete ");
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        final  ArrayList<DLCallbackInfo> oCoinInfos = new ArrayList<DLCallbackInfo>();
                        try {
                            // oValues must be a JSON array of objects, and each object becomes one
                            // DLCallbackInfo; the opt* getters turn missing keys into empty
                            // strings or 0. Example: [{"goodsId":"g1","price":6,"price_fen":600}]
                            // gives one item with an empty goods name. An empty array sends an
                            // empty list, while malformed JSON lands in the catch and DLPage gets
                            // no answer at all.
                            JSONArray respone = new JSONArray(oValues) ;
                            if(respone.length() > 0 ){
                                for(int i = 0 ; i < respone.length() ; i++ ){
                                    JSONObject jsonObject = respone.getJSONObject(i);
                                    DLCallbackInfo productInfo = new DLCallbackInfo();
                                    productInfo.setGoodsId(jsonObject.optString("goodsId"));
                                    productInfo.setPrice(jsonObject.optInt("price"));
                                    productInfo.setPriceFen(jsonObject.optInt("price_fen"));
                                    productInfo.setGoodsName(jsonObject.optString("goodName"));
                                    oCoinInfos.add(productInfo);
                                }
                            }
                            DLPage.sharedInstance().getCoinInfoComplete(isSuccess,oCoinInfos,sCallId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }


    public static void onGetPayInfoComplete(boolean isSuccess, final String sCallId,String oValues){
        android.util.Log.i("ghome"," PlatformFunction onGetPayInfoComplete ");
        PlatformFunction.thisActivity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        final  ArrayList<DLCallbackInfo> oPayInfos = new ArrayList<DLCallbackInfo>();
                        try {
                            // Parsed the same way as coin info: each object's payment and name
                            // fill one item, missing keys become 0 or an empty string, and
                            // malformed JSON means no answer reaches DLPage.
                            JSONArray respone = new JSONArray(oValues) ;
                            if(respone.length() > 0 ){
                                for(int i = 0 ; i < respone.length() ; i++ ){
                                    JSONObject jsonObject = respone.getJSONObject(i);
                                    DLCallbackInfo payInfo = new DLCallbackInfo();
                                    final int payment = jsonObject.optInt("payment");
                                    payInfo.setPayment(payment);
                                    final String name = jsonObject.optString("name");
                                    payInfo.setName(name);
                                    oPayInfos.add(payInfo);
                                }
                            }
                            DLPage.sharedInstance().getPayInfoComplete(isSuccess,oPayInfos,sCallId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * 加密
     * @param source 参数
     */
    public static String AESEncrypt(String source) {
        // These three crypto helpers only forward to DLCore config and add no processing of their
        // own.
        return DLCore.config().AESEncrypt(source);
    }
    /**
     * 解密
     *
     * @param target 加密参数
     */
    public static String AESDecrypt(String target) {
        return DLCore.config().AESDecrypt(target);
    }

    /**
     * 解密获取response信息
     *
     */
    public static String getDecryptResponseInfo(String enParam,String sign) {
        return DLCore.config().getDecryptResponseInfo(enParam, sign);
    }

    //获取通知权限
    public static boolean getIsNotificationAuthorized() {
        return DLLauncher.isPermissionAuthorized(thisActivity,DLAuthorizeType.NOTIFICATION);
    }

    // 根据文件名判断棋谱类型，复制到App目录
    public static void checkCopyFiles(DocumentFile file){
        // Copies a picked document into the app's local game-record folder when its name looks
        // like a record file. The extension test is a substring match in all-lowercase or
        // all-uppercase form only: "game.pgn" and "GAME.PGN" pass, "game.Pgn" does not, and
        // "a.pgn.bak" does. Names containing "temp" are skipped.
        if (file == null || !file.isFile()){
            return;
        }
        String name = file.getName();
        if ((name.indexOf(".pgn") != -1 || name.indexOf(".PGN") !=-1|| name.indexOf(".xqf") != -1 || name.indexOf(".XQF") != -1 ||name.indexOf(".mxq") != -1 || name.indexOf(".MXQ") != -1 || name.indexOf(".che") != -1 || name.indexOf(".CHE") != -1) || name.indexOf(".CBR") != -1 || name.indexOf(".cbr") != -1 || name.indexOf(".cbl") != -1 || name.indexOf(".CBL") != -1) {
            if(name.indexOf("temp") != -1){
                return;
            }
            // The target path is built from the name of the picked document, and isInsideDir
            // rejects any name whose canonical path falls outside baseDir, such as "../x.pgn".
            File baseDir = new File(thisActivity.getFilesDir().getAbsolutePath() + "/dirs/本地棋谱合集/");
            File destFile = new File(baseDir, name);
            if (!isInsideDir(baseDir, destFile)) {
                android.util.Log.i("ghome ", "文件名无效: " + name);
                return;
            }
            DocumentFile targetFile = DocumentFile.fromFile(destFile);
            // The count goes up before the copy starts, so the total reported to Lua includes
            // copies that then fail.
            manualFileNum = manualFileNum + 1;
            ContentResolver resolver =PlatformFunction.thisActivity.getContentResolver();
            // The ContentResolver opens both the picked content URI and the target's file URI, and
            // try-with-resources closes both even on error. Data is copied through a 1 KB buffer
            // until read returns -1; an IOException is logged and ends only this file.
            try (InputStream inputStream = resolver.openInputStream(file.getUri());
                 OutputStream outputStream = resolver.openOutputStream(targetFile.getUri())) {

                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                android.util.Log.i("ghome ", "文件拷贝成功");
            } catch (IOException e) {
                android.util.Log.i("ghome ", "文件拷贝失败: " + e.getMessage());
            }
        }
    }

    /**
     * Adding the separator before the prefix test stops a sibling such as "dir2/x" from matching
     * "dir". getCanonicalPath resolves ".." and links, and any failure to resolve counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Counts the files accepted during one haldleSelectFile call; it is reset at the start of that
     * call and read when reporting to Lua.
     */
    private static int manualFileNum = 0;
    //处理选择的文件
    public static void haldleSelectFile(Intent data){
        // A single data URI takes precedence over clip data, so clip items are read only when
        // getData returns null. The target folder is created if it is missing, each document goes
        // through checkCopyFiles, and Lua is then told the count, even when it is zero.
        manualFileNum = 0;
        Uri uri = data.getData();
        ClipData clipData = data.getClipData();
        if (uri == null &&  clipData == null) {
            return;
        }

        File directory  = new File(thisActivity.getFilesDir().getAbsolutePath() + "/dirs/本地棋谱合集/");
        if (!directory.exists() || !directory.isDirectory()) {
            android.util.Log.i("ghome ","!directory.exists() ");
            boolean isCreateSuccess = directory.mkdirs();
        }

        if(uri != null){
            android.util.Log.i("ghome "," uri "+uri);
            DocumentFile file = DocumentFile.fromSingleUri(thisActivity, uri);
            checkCopyFiles( file);
        }else if(clipData != null && clipData.getItemCount() > 0){
            int lenght = clipData.getItemCount();
            for(int i = 0 ; i < lenght ;i++){
                Uri uri_temp = clipData.getItemAt(i).getUri();

                DocumentFile file = DocumentFile.fromSingleUri(thisActivity, uri_temp);
                checkCopyFiles( file);
            }
        }

        Map<String, String> treemap = new HashMap<String, String>();

        // The count is stored as a string, so three files give {"filenum":"3"}.
        treemap.put("filenum", manualFileNum+"");

        final JSONObject jsonObj = new JSONObject(treemap);

        System.out.println("ghome Java_call_open_folder jsonObj  "+jsonObj);

        // onActivityResult calls this on the activity's thread, so the JSON text is posted to the
        // GL thread before it reaches Lua.
        PlatformFunction.thisActivity.runOnGLThread(new Runnable(){
            @Override
            public void run(){
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_open_folder",""+String.valueOf(jsonObj));
            }
        });
    }

    public static void openSelectFolder(String folderPath) {
        try {
            Intent intent;

            // folderPath must be a URI string; it only sets where the picker starts, through
            // EXTRA_INITIAL_URI.
            Uri uri = Uri.parse(folderPath);
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("*/*");
            String[] mimeTypes = {"application/x-chess-pgn","application/x-xqf","application/x-mxq","application/x-che","application/x-cbr","application/x-cbl","application/octet-stream"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            // The result comes back to onActivityResult with MANUAL_REQUEST_FILES; if the picker
            // cannot be started, the stack trace is only printed.
            PlatformFunction.thisActivity.startActivityForResult(intent,MANUAL_REQUEST_FILES);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

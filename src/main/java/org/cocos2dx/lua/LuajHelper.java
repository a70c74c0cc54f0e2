/*
 * Static helpers that report device, package, network and notch details, launch intents for URLs,
 * other apps, app stores and settings, and read or write JSON text files in the cache directory.
 * All state is static: init stores one Cocos2dxActivity and builds the ConnectivityManager from
 * it, so init must run before any method that touches context or mConnManager, or those calls hit
 * a null field. Methods that start store or app activities wrap the work in runOnUiThread. The
 * network checks build on each other: getInternetConnectionStatus tests Wi-Fi first and then the
 * general connectivity check.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.widget.Toast;

import com.nortator.chinachess.PlatformFunction;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.security.MessageDigest;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LuajHelper {

    /**
     * Read by most methods below; it is set only by init and never cleared, so it holds the
     * activity for as long as the class is loaded.
     */
    private static Cocos2dxActivity context;
    /**
     * Null until initConn runs; the network checks return false while it is null rather than
     * throwing.
     */
    static ConnectivityManager mConnManager;

    /**
     * Order matters here: initConn reads context, so the field must be assigned first.
     */
    public static void init(Cocos2dxActivity ctx) {
        LuajHelper.context = ctx;
        initConn();
    }

    /**
     * Set and read only through the accessors below; nothing else in this class reads it.
     */
    public static boolean isVivoStart = false;
    /**
     * Starts at zero like any static int and is only stored and returned by the accessors.
     */
    public static int isCancle;
    public static void initConn() {
        mConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static void setVivoStart(boolean value){
        LuajHelper.isVivoStart = value;
    }

    public static boolean getVivoStart(){
        return LuajHelper.isVivoStart;
    }

    /**
     * 得到手机型号
     *
     * @return android.os.Build.MODEL
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Joins brand and model with one space, e.g. brand "BrandA" and model "M1" give "BrandA M1".
     */
    public static String getDiveceName() {
        return android.os.Build.BRAND + " " + android.os.Build.MODEL;
    }
    /**
     * 得到版本号
     *
     * @return versionName
     */
    public static String getVersion() {
        // Stays null if the package lookup throws, so callers can receive null. The log call uses
        // the version string as its tag.
        String data = null;
        try {
            data = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            Log.i(data, "version");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Falls back through several identifiers: the telephony device id, then the subscriber id,
     * then the secure Android ID, or Build.ID plus CPU ABI on SDK 8 and below. A null value or any
     * string shorter than two characters counts as missing. Any exception resets the result to
     * empty so the later fallbacks still run.
     */
    public static String getMobileId() {
        String s = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            s = tm.getDeviceId();
            if (s == null || s.length() < 2) {
                s = tm.getSubscriberId();
                if (s == null || s.length() < 2) {
                    String ANDROID_ID;
                    if (Build.VERSION.SDK_INT > 8) {
                        ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        s = ANDROID_ID;
                    } else {
                        s = Build.ID + Build.CPU_ABI;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            s = "";
        }
        // Second attempt after an exception or empty result: reads the ANDROID_ID key through
        // Settings.System rather than Settings.Secure.
        if (s == null || TextUtils.isEmpty(s)) {
            String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            s = androidId;
        }
        // Final fallback, so the method never returns null or an empty string.
        if (s == null || TextUtils.isEmpty(s)) {
            s = "unknown";
        }
        return s;
    }

    public static int getAvailableMemory() {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(android.app.Activity.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes; dividing by 1024*1024 gives whole mebibytes, truncated, e.g.
        // 1,610,612,736 bytes gives 1536.
        return (int) (mi.availMem / (1024 * 1024));
    }

    /**
     * 获取WIFI的连接状态
     */
    public static boolean isLocalWiFiAvailable() {
        if (null == mConnManager)
            return false;
        // Only the CONNECTED state counts; CONNECTING and every other state return false.
        NetworkInfo.State wifi = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (NetworkInfo.State.CONNECTED == wifi)
            return true;
        else
            return false;
    }

    /**
     * True if Wi-Fi is connected, otherwise if the mobile network is connected; any exception
     * during the mobile check yields false.
     */
    public static boolean isInternetConnectionAvailable() {
        if (null == mConnManager)
            return false;
        if (isLocalWiFiAvailable())
            return true;
        try {
            NetworkInfo.State gprs = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            if (NetworkInfo.State.CONNECTED == gprs)
                return true;
            else
                return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取WIFI/GPRS的连接状态
     */
    public static int getInternetConnectionStatus() {
        // Returns 1 for Wi-Fi, 2 for mobile and 0 for no connection. Because Wi-Fi is tested
        // first, a true result in the second test can only come from the mobile branch.
        if (isLocalWiFiAvailable())
            return 1;
        if (isInternetConnectionAvailable())
            //GPRS网络
            return 2;

        return 0;
    }

    /**
     * Same lookup as getVersion but returns versionCode as decimal text, e.g. 42 gives "42"; null
     * if the lookup throws.
     */
    public static String getVersionCode() {
        String data = null;
        try {
            data = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            Log.i(data, "versionCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    //获取应用签名md5
    public static String getApkSignatureMd5() {
        // Hashes only the first signing certificate with MD5 and hex-encodes it two characters per
        // byte, so a full 16-byte digest gives 32 characters. On failure it returns whatever was
        // appended, which is empty when the lookup or digest setup fails.
        StringBuffer sBuffer = new StringBuffer();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];
            //对证书的二进制数据计算md5
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = sign.toByteArray();
            byte[] digest = msgDigest.digest(bytes);
            for (int i = 0; i < digest.length; ++i) {
                // Masking with 0xFF maps a negative byte into 0 to 255; e.g. byte -1 becomes 255
                // and gives "ff", while 10 gives "a", padded to "0a" below.
                String tmpStr = Integer.toHexString(0xFF & digest[i]);
                if (tmpStr.length() == 1) {
                    sBuffer.append("0");
                }
                sBuffer.append(tmpStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sBuffer.toString().toLowerCase();
    }

    /**
     * Hands the URL to whatever activity can view it; failures such as no matching handler are
     * swallowed without logging.
     */
    public static void gotoUrl(String url) {
        System.out.println("进入java gotoUrl" + url);
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } catch (Exception e) {

        }
    }

    public static void setIsCancle(int value){
        isCancle = value;
    }
    public static int getIsCancle(){
        return isCancle;
    }

    /**
     * 是否安装了apk程序
     * @param packageName
     * @return
     */
    public static boolean checkApkExist(String packageName) {
        // Null or empty names are rejected before the package manager is asked.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // Only NameNotFoundException gives false; a successful lookup gives true even though
            // the returned info is never read.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否能打开某个应用
     * @param packageName
     * @return
     */
    public static boolean canOpenApplication(String packageName){
        // Any exception, such as an unknown package name, leads to false.
        try{
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return true;
            }
        }
        catch(Exception e){

        }
        return false;
    }
    /**
     * 调用某些应用
     * @param appLink 应用包名
     * @param downloadLink
     */
    public static void openApplication(final String appLink, final String downloadLink){
        // Work runs on the UI thread. It tries to launch appLink through its launch intent; if the
        // package is missing or anything in the launch throws, it opens the store page for appLink
        // in the fixed store package.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isOpen = false;
                try {
                    PackageManager manager = context.getPackageManager();
                    PackageInfo packageInfo = manager.getPackageInfo(appLink, 0);
                    if (packageInfo != null) {
                        Intent it = manager.getLaunchIntentForPackage(appLink);
                        context.startActivity(it);
                        isOpen = true;
                    }
                } catch (Exception e) {

                }
                //应用不存在，调用应用市场跳转下载
                if (!isOpen) {
                    openAppInAppMarket(appLink, "com.bbk.appstore");
                }
            }
        });
    }
    /**
     * 链接格式:market://details?id=packagename
     * 打开失败时改用系统的应用商店列表，仍失败则提示无法打开应用市场。
     * @param packagename 包名
     * @param marketPac 应用商店包名 , 如果为空则由系统弹出应用商店列表
     */
    public static void openAppInAppMarket(final String packagename, final String marketPac) {
        // Empty package names return at once without posting anything to the UI thread.
        if(TextUtils.isEmpty(packagename))
            return;
        context.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Uri uri = Uri.parse("market://details?id=" + packagename);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // A null package leaves the choice of store app to the system.
                    intent.setPackage(TextUtils.isEmpty(marketPac) ? null: marketPac);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Retries at most once: the retry passes a null store, so a second failure
                    // shows the toast instead of recursing again.
                    if(TextUtils.isEmpty(marketPac)) //没安装应用市场
                        Toast.makeText(context,  "无法打开应用市场", Toast.LENGTH_SHORT).show();
                    else
                        openAppInAppMarket(packagename, null);
                }
            }
        });
    }

    /**
     * 进入vivo应用市场的评价界面
     */
    public static void gotoComment()
    {
        try {
            // Targets only the fixed store package; if it cannot handle the intent, startActivity
            // throws and the error is only logged.
            String string = "market://details?id=" + getPackageName();
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(string));
            localIntent.setPackage("com.bbk.appstore");
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up the package info for the app's own package name and returns its packageName; null
     * if the lookup throws.
     */
    public static String getPackageName() {
        String data = null;
        try {
            data = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            Log.i(data, "packageName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 获取系统版本号
     * */
    public static String getAndroidSDkInt(){
        // Returns the SDK level as decimal text, e.g. "28".
        String d = "";
        try {
            d = "" + Build.VERSION.SDK_INT;
        } catch (Exception e) {

        }
        return d;
    }
    /**
     * 打开系统设置
     * */
    public static void openSystemSetting(){
        Log.i("ghome","openSystemSetting");
        // Started directly on the calling thread, unlike the store helpers, which post to the UI
        // thread.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Opens a fixed custom-scheme URI with an extra that carries a second URI; if no activity
     * handles it, the exception is swallowed.
     */
    public static void doJumpGameCenter() {
        context.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse("vivogame://game.vivo.com/openjump?j_type=1&pkgName=com.lanse.chinachess.vivo&t_from=Privilege_com.lanse.chinachess.vivo");
                    intent.setData(content_url);
                    intent.putExtra("privilege_start_uri", "nortator.chinachesshd://example.com/openjump?data=exclusivegift");
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        
    }
    /**
     * On SDK 28 and above, a non-null display cutout from the decor view's root insets means a
     * notch. Insets are null before the view is attached, and then the brand-specific checks below
     * decide.
     */
    public static boolean hasNotch(){
        //Android P 官方提供的 Display API
        if(android.os.Build.VERSION.SDK_INT >= 28) {
            try {
                WindowInsets windowInsets =  context.getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (null != displayCutout) return true;
                }
            } catch (Exception e) {
                System.out.println("error:"+e.toString());
            }
        }
        boolean ret = false;
        // The brand is upper-cased so the comparisons below ignore its casing.
        String manufacturer = Build.BRAND;
        manufacturer = manufacturer.toUpperCase();
        //小米
        if (manufacturer.equals("XIAOMI")) {
            BufferedReader reader = null;
            String result = "";
            try {
                // Reads a system property by running getprop in a child process; only a first
                // output line of exactly "1" sets ret.
                Process process = Runtime.getRuntime().exec("getprop " + "ro.miui.notch");
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                result = reader.readLine();
                reader.close();
                if (result.equals("1")) {
                    ret = true;
                }
            } catch (IOException e) {

            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //OPPO
        else if (manufacturer.equals("OPPO")) {
            // Asks the package manager for a brand-defined system feature; its answer becomes the
            // result.
            ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        //vivo
        } else if (manufacturer.equals("VIVO")) {
            // Loads a brand-specific class by reflection and calls the first declared method named
            // isFeatureSupport (case-insensitive) with a fixed flag, returning its boolean
            // directly. If the class is absent or the call fails, the exception is logged and ret
            // stays false.
            try {
                ClassLoader cl = context.getClassLoader();
                Class ftFeature = cl.loadClass("android.util.FtFeature");
                Method[] methods = ftFeature.getDeclaredMethods();
                if(methods != null){
                    for (int i = 0; i < methods.length; i++) {
                        Method method = methods[i];
                        if (method.getName().equalsIgnoreCase("isFeatureSupport")) {
                            boolean result = (boolean)method.invoke(ftFeature, 0x00000020);
                            return result;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Compares the upper-cased brand with a fixed name, so the casing of Build.BRAND does not
     * matter.
     */
    public static boolean isVivo(){
        String manufacturer = Build.BRAND;
        manufacturer = manufacturer.toUpperCase();

        return manufacturer.equals("VIVO");
    }

    /**
     * Reads <cache dir>/<fileName>.json as UTF-8 and joins lines with no separator, so line breaks
     * are dropped, e.g. "a\nb" gives "ab". A missing file, read error or directory path returns
     * the empty string.
     */
    public static String getFileContent(String fileName) {
        String res = "";
        String path = context.getCacheDir().getAbsolutePath() + "/" + fileName + ".json";
        File file = new File(path);
        if (!file.isDirectory()) { // 如果不是目录
            if (file.getName().endsWith("json")) { // 文件名以json结尾
                try (InputStream instream = new FileInputStream(file)) {
                    InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");
                    BufferedReader buffreader = new BufferedReader(inputreader);

                    String line = "";

                    while ((line = buffreader.readLine()) != null) {
                        res += line;
                    }
                } catch (java.io.FileNotFoundException e) {

                } catch (IOException e) {

                }
            }
        }

        return res;
    }

    /**
     * Writes content to <cache dir>/<fileName>.json in UTF-8. Errors are logged, not thrown, and
     * the writer is closed in finally so buffered text gets flushed.
     */
    public static void saveFileContent(String fileName, String content) {
        String path = context.getCacheDir().getAbsolutePath() + "/" + fileName + ".json";
        File fil = new File(path);
        if (!fil.exists()) {
            try {
                fil.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedWriter bw = null;
        try {
            // false means truncate: earlier content is replaced, not appended to.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fil, false), "UTF-8"));
            bw.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static float getDisplayDensity(){
        // Density scale factor relative to the 160 dpi baseline, e.g. 2.0 on a 320 dpi screen.
        return  LuajHelper.context.getResources().getDisplayMetrics().density;
    }

    public static void openSelectFolder(final String uriString) {

        // Posts to the UI thread so PlatformFunction.openSelectFolder runs there whatever thread
        // calls this.
        LuajHelper.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformFunction.openSelectFolder(uriString);
            }
        });

    }

    /**
     * The same fixed store package that openApplication and gotoComment target.
     */
    public static String getChannelAppShopPakage(){

        return "com.bbk.appstore";
    }

}

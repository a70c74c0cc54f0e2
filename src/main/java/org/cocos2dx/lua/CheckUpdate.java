/*
 * Checks for a newer app build and hands the result to Lua. doCheckUpdate deletes any earlier
 * package, sends channel, version, package name and signature to the URL under the
 * dl_sdk_update_url config key, and passes the raw response to Lua's Java_call_check_update on the
 * GL thread. On code 0 with hasUpdate true, download fetches the package in the background;
 * installFile later opens it with the system installer or tells Lua it is missing. All of this
 * reaches the Activity through AppActivity.sInstance, so nothing works before
 * AppActivity.onCreate.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.util.Log;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.FileProviderUtils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 版本更新: 向更新服务器查询新版本, 结果回传lua; 有新版本时后台下载安装包, installFile安装
 * (未下载时通知lua).
 */
public class CheckUpdate {

    private static final String TAG = "CheckUpdate";

    public static void doCheckUpdate(String channelId, String versionCode, String packageName, String signatureMd5) {
        // 旧的安装包作废, 以本次检查的结果为准
        apkFile().delete();
        HashMap<String, Object> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("versionCode", versionCode);
        params.put("packageName", packageName);
        params.put("signature", signatureMd5);
        HttpOption option = new HttpOption.Builder()
                .setUrl(DLCore.config().getConfigStringValue("dl_sdk_update_url"))
                .build();
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(final String result) {
                Log.i(TAG, "检测更新结果: " + result);
                // Lua gets the response text as is, whether or not it parses or reports an update.
                AppActivity.sInstance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_check_update", result);
                    }
                });
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing code reads as -1 and a missing hasUpdate as false, so neither
                    // starts a download; a missing url makes getString throw, and the catch below
                    // logs it.
                    if (json.optInt("code", -1) == 0 && json.optBoolean("hasUpdate")) {
                        download(json.getString("url"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "更新信息解析失败", e);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e(TAG, "检测更新失败: " + code + " " + msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private static File apkFile() {
        // Every step uses this one path, so the delete on a new check, the finished download and
        // the install all meet at the same file.
        return new File(AppActivity.sInstance.getExternalCacheDir(), "update.apk");
    }

    // 后台下载安装包到缓存目录, 下载完成后才改为正式文件名
    private static void download(final String url) {
        final File file = apkFile();
        // Data goes to the .part file and is renamed only after the stream ends, so installFile
        // never finds a half-written package under the final name.
        final File part = new File(file.getPath() + ".part");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // A failed rename is only logged; the package stays missing and installFile
                    // then reports the failure to Lua.
                    if (!part.renameTo(file)) {
                        Log.e(TAG, "安装包保存失败");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "安装包下载失败", e);
                }
            }
        }).start();
    }

    public static void installFile() {
        File apkFile = apkFile();
        if (!apkFile.exists()) {
            // 没有已下载的安装包, 通知lua
            AppActivity.sInstance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_install_update_fail", "");
                }
            });
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProviderUtils.getUriForFile(AppActivity.sInstance, apkFile),
                "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start as its own task, and the read grant lets it open the
        // content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AppActivity.sInstance.startActivity(intent);
    }
}

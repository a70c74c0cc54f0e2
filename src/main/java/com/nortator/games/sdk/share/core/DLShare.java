/*
 * Hands text, links and images to WeChat by starting an ACTION_SEND intent aimed at one of two
 * WeChat activities. share validates the request and picks a path by content type; each path ends
 * in handOver, which starts the activity, or reports failure through result. An image URL is
 * downloaded on a new thread and then shared as a local file from the main thread, so only that
 * path reports after share returns.
 */
package com.nortator.games.sdk.share.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.games.sdk.share.core.bean.ShareInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过系统分享 Intent 把内容交给微信：platform 0 好友会话，1 朋友圈。
 * 结果 0 已交给微信，2 无法分享(未安装微信、没有内容、平台不支持)。
 * 交出 Intent 后微信不回传结果，所以这里不会报 1(取消)。
 */
public class DLShare {

    private static final String TAG = "DLShare";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WECHAT_SESSION_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WECHAT_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static final int RESULT_OK = 0;
    private static final int RESULT_FAIL = 2;

    private static DLShare instance;
    /**
     * Bound to the main looper so the download thread can return its outcome there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily; synchronized so two first calls on different threads cannot create two
     * instances.
     */
    public static synchronized DLShare sharedInstance() {
        if (instance == null) {
            instance = new DLShare();
        }
        return instance;
    }

    public void share(Activity activity, int platform, ShareInfo info, OnShareCallback callback) {
        // Checked before the content type is read, so a missing WeChat fails even a valid request;
        // since only 0 and 1 pass, wechatIntent can treat every non-zero platform as the timeline.
        if (info == null || (platform != 0 && platform != 1) || !isWechatInstalled(activity)) {
            result(callback, RESULT_FAIL);
            return;
        }
        switch (info.getShareContentType()) {
            case ShareInfo.TYPE_TEXT:
                shareText(activity, platform, null, info.getText(), callback);
                break;
            case ShareInfo.TYPE_LINK:
                if (TextUtils.isEmpty(info.getUrl())) {
                    result(callback, RESULT_FAIL);
                    return;
                }
                // 链接以标题、正文、地址三行文字交给微信
                StringBuilder sb = new StringBuilder();
                // Empty parts are skipped and a newline goes only between kept parts; for example
                // title Hi, no text and url u give Hi, a newline, then u.
                for (String part : new String[]{info.getTitle(), info.getText(), info.getUrl()}) {
                    if (!TextUtils.isEmpty(part)) {
                        sb.append(sb.length() > 0 ? "\n" : "").append(part);
                    }
                }
                // The title is sent both as the first line of the text and as the subject.
                shareText(activity, platform, info.getTitle(), sb.toString(), callback);
                break;
            case ShareInfo.TYPE_IMAGE:
                // A local path wins over a URL when both are set.
                if (!TextUtils.isEmpty(info.getImagePath())) {
                    shareImage(activity, platform, new File(info.getImagePath()), callback);
                } else if (!TextUtils.isEmpty(info.getImageUrl())) {
                    downloadAndShare(activity, platform, info.getImageUrl(), callback);
                } else {
                    result(callback, RESULT_FAIL);
                }
                break;
            default:
                // Reached by any other type, including 0 when shareContentType was never set.
                result(callback, RESULT_FAIL);
        }
    }

    private static boolean isWechatInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Intent wechatIntent(int platform) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, platform == 0 ? WECHAT_SESSION_UI : WECHAT_TIMELINE_UI));
        return intent;
    }

    private void shareText(Activity activity, int platform, String title, String text, OnShareCallback callback) {
        if (TextUtils.isEmpty(text)) {
            result(callback, RESULT_FAIL);
            return;
        }
        Intent intent = wechatIntent(platform);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        handOver(activity, intent, callback);
    }

    private void shareImage(Activity activity, int platform, File file, OnShareCallback callback) {
        Uri uri = null;
        // A path that does not exist or names a directory leaves uri null and fails the share; an
        // IllegalArgumentException from the URI lookup is logged and ends the same way.
        if (file.isFile()) {
            try {
                uri = FileProviderUtils.getUriForFile(activity, file);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "file not shareable: " + file, e);
            }
        }
        if (uri == null) {
            result(callback, RESULT_FAIL);
            return;
        }
        Intent intent = wechatIntent(platform);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        handOver(activity, intent, callback);
    }

    // 网络图片先下载到应用文件目录(FileProvider 可分享)，再按本地图片分享
    private void downloadAndShare(Activity activity, int platform, String imageUrl, OnShareCallback callback) {
        // The name comes from the URL's hash code in hex, so the same URL always reuses and
        // overwrites the same file.
        final File file = new File(activity.getFilesDir(), "dl_share_" + Integer.toHexString(imageUrl.hashCode()));
        new Thread(() -> {
            boolean ok = false;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(imageUrl).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // Any status other than 200 leaves ok false and writes nothing; exceptions from
                // connecting, reading or writing are caught below with the same outcome.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                    ok = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "image download failed: " + imageUrl, e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            final boolean downloaded = ok;
            // shareImage and the callback then run on the main thread.
            handler.post(() -> {
                if (downloaded) {
                    shareImage(activity, platform, file, callback);
                } else {
                    result(callback, RESULT_FAIL);
                }
            });
        }).start();
    }

    private void handOver(Activity activity, Intent intent, OnShareCallback callback) {
        try {
            activity.startActivity(intent);
            // Success is reported as soon as the activity starts, before the user has shared
            // anything.
            result(callback, RESULT_OK);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.e(TAG, "wechat share failed", e);
            result(callback, RESULT_FAIL);
        }
    }

    /**
     * Every code is logged, even when no callback was given.
     */
    private static void result(OnShareCallback callback, int code) {
        Log.i(TAG, "share result " + code);
        if (callback != null) {
            callback.onResult(code);
        }
    }
}

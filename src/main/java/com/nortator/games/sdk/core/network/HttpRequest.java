/*
 * Sends JSON POST requests on a cached thread pool and hands each outcome to a callback on the
 * main thread. Each request raises a pending counter that drops once its callback has been posted,
 * which lets awaitPending block until all requests finish or a timeout passes. Outcomes are
 * normalised: code 0 with the body for a 2xx reply, the HTTP status with the body or a fallback
 * message otherwise, and -1 for any local failure.
 */
package com.nortator.games.sdk.core.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nortator.games.sdk.core.core.PlatformSdk;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP 请求：POST JSON，后台线程执行，回调切回主线程
 */
public class HttpRequest {

    private static final String TAG = "HttpRequest";
    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;
    // 网络不可用等本地错误的返回码
    private static final int CODE_NETWORK_ERROR = -1;

    private static final HttpRequest INSTANCE = new HttpRequest();

    /**
     * Unbounded cached pool: each concurrent request gets its own thread, and idle threads are
     * reused.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Object lock = new Object();
    /**
     * Number of requests submitted but not yet finished; read and written only under lock.
     */
    private int pending;

    private HttpRequest() {
    }

    public static HttpRequest getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        String url = PlatformSdk.config().getConfigStringValue("dl_sdk_base_url");
        // Strips every trailing slash, so "a/b//" becomes "a/b"; requires PlatformSdk.init first,
        // because config() is null before it.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public void request(final HttpOption option, final HashMap<String, Object> params, final HttpRequestCallback callback) {
        synchronized (lock) {
            // Counted before submission, so an awaitPending that starts right after this call
            // already waits for this request.
            pending++;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    post(option, params, callback);
                } finally {
                    // Decremented in finally, so a post that throws still releases waiters.
                    synchronized (lock) {
                        pending--;
                        lock.notifyAll();
                    }
                }
            }
        });
    }

    /**
     * 等待所有进行中的请求结束(回调已投递到主线程)，最多 millis 毫秒；返回是否已无请求
     */
    public boolean awaitPending(long millis) {
        // The deadline is fixed once, and the loop recomputes the time left after each wake-up
        // because wait can return early; with millis 3000 and a wake-up after 1000, it waits about
        // 2000 more.
        long end = System.currentTimeMillis() + millis;
        synchronized (lock) {
            while (pending > 0) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and reports that requests are still pending.
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return true;
        }
    }

    private void post(HttpOption option, HashMap<String, Object> params, HttpRequestCallback callback) {
        HttpURLConnection conn = null;
        int code;
        String body;
        try {
            // Null params are sent as "{}".
            String json = new JSONObject(params == null ? new HashMap<String, Object>() : params).toString();
            Log.i(TAG, "request " + option.getUrl() + " " + json);
            conn = (HttpURLConnection) new URL(option.getUrl()).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, Object> header : option.getHeaders().entrySet()) {
                // Header values go out as String.valueOf text, so null becomes "null"; they are
                // set after Content-Type and can override it.
                conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            code = conn.getResponseCode();
            // Status 400 and above is read from the error stream, which may be null; read turns
            // that into "".
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            body = read(in);
        } catch (Exception e) {
            // Any exception, such as no network, a timeout or a bad URL, maps to code -1 with a
            // fixed message; the connection is still closed in finally.
            Log.e(TAG, "request " + option.getUrl() + " failed: " + e);
            deliver(callback, CODE_NETWORK_ERROR, "网络连接失败，请检查网络后重试");
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        Log.i(TAG, "response " + code + " " + body);
        // For example, 200 gives onSuccess(body), while 500 with an empty body gives onFailed(500,
        // "请求失败(500)"); a redirect that is not followed also ends up as a failure with its status.
        if (code >= 200 && code < 300) {
            deliver(callback, 0, body);
        } else {
            deliver(callback, code, body.isEmpty() ? "请求失败(" + code + ")" : body);
        }
    }

    // code 为 0 表示成功，text 为返回内容；否则 text 为错误信息
    private void deliver(final HttpRequestCallback callback, final int code, final String text) {
        if (callback == null) {
            return;
        }
        // A main-looper Handler is used for each delivery, so callbacks always run on the main
        // thread whatever worker produced them.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (code == 0) {
                        callback.onSuccess(text);
                    } else {
                        callback.onFailed(code, text);
                    }
                } finally {
                    // onFinish runs even when onSuccess or onFailed throws.
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Reads to the end, closes the stream and decodes it as UTF-8 whatever charset the response
     * declares.
     */
    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}

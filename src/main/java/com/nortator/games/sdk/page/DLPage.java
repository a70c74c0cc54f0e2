/*
 * Shows one web page at a time in a dialog WebView and connects it to the game. Page requests
 * arrive on the WebView's bridge thread and are posted to the main thread. There they are parsed
 * and forwarded to the DLPageCallback. The game later calls the matching ...Complete method, which
 * builds a JSON reply and evaluates it in the page. Methods whose reply carries no callId take
 * theirs from a per-method FIFO queue filled at request time. openPage always closes the previous
 * page first, and replies that arrive after closePage are logged and dropped.
 */
package com.nortator.games.sdk.page;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.callback.DLPageCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内嵌网页：对话框里的 WebView。页面通过 JS 接口 DLPage.call(method, argsJson, callId) 发请求，
 * 结果以 window.onDLPageResult({method, callId, success, message, data}) 回给页面。
 */
public class DLPage {

    private static final String TAG = "DLPage";
    public static final String JS_NAME = "DLPage";
    /**
     * Each reply checks that this name is defined before calling it, so a page without the handler
     * gets no script error.
     */
    private static final String JS_RESULT = "window.onDLPageResult";

    /**
     * Created lazily under the class lock in sharedInstance.
     */
    private static DLPage instance;

    /**
     * Moves bridge calls and off-thread replies onto the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // 应答不带 callId 的请求：按方法名依次记下 callId，应答按请求顺序取用
    private final Map<String, ArrayDeque<String>> pendingIds = new HashMap<>();
    /**
     * Set by openPage and cleared by closePage. A null webView means no page is open, and dispatch
     * and send both check for that.
     */
    private Dialog dialog;
    private WebView webView;
    private View closeButton;
    /**
     * Null for plain pages. Page requests other than closePage then get a not supported reply.
     */
    private DLPageCallback callback;

    /**
     * Synchronized so two first calls at the same time still create a single instance.
     */
    public static synchronized DLPage sharedInstance() {
        if (instance == null) {
            instance = new DLPage();
        }
        return instance;
    }

    /**
     * hideClose 为 true 时打开即不显示关闭按钮(也可之后用 hideCloseButton 隐藏)。
     * callback 为空时(协议等普通页面)页面请求不处理，关闭即关闭对话框。
     */
    public void openPage(Activity activity, String uri, boolean fullScreen, boolean hideClose, DLPageCallback callback) {
        // Only one dialog and WebView exist at a time. A second open replaces the first without
        // telling the earlier callback.
        closePage();
        this.callback = callback;
        // Queued ids belong to the old page, so its replies cannot be matched to the new page's
        // requests.
        pendingIds.clear();
        // 0 means the style is missing, and the dialog falls back to the default theme.
        int style = ResourcesUtil.getStyle(activity, "dl_sdk_core_dialog_style");
        Dialog d = style != 0 ? new Dialog(activity, style) : new Dialog(activity);
        // Android throws if a window feature is requested after content is set, so this comes
        // before setContentView.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(ResourcesUtil.getLayout(activity, "dl_sdk_page_dialog"));
        d.setCanceledOnTouchOutside(false);
        // 返回键与关闭按钮相同
        d.setOnCancelListener(di -> onUserClose());

        // getId reads the context stored by ResourcesUtil.init, so init must have run before any
        // page opens.
        WebView web = d.findViewById(ResourcesUtil.getId("dl_sdk_page_webview"));
        WebSettings settings = web.getSettings();
        // The bridge needs JavaScript, and DOM storage lets pages use localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps navigation inside this WebView rather than handing links to
        // a browser.
        web.setWebViewClient(new WebViewClient());
        // The page reaches the bridge as window.DLPage.call.
        web.addJavascriptInterface(new JsBridge(), JS_NAME);
        closeButton = d.findViewById(ResourcesUtil.getId("dl_sdk_page_close"));
        closeButton.setOnClickListener(v -> onUserClose());
        closeButton.setVisibility(hideClose ? View.GONE : View.VISIBLE);

        dialog = d;
        webView = web;
        d.show();
        // The orientation comes from the SDK config, not from the current screen.
        layoutWindow(activity, d.getWindow(), fullScreen, PlatformSdk.config().isVertical());
        // Loading comes last, so the bridge and client are in place before the page's first script
        // runs.
        web.loadUrl(uri);
    }

    // 全屏铺满；否则居中，竖版为窄高面板，横版为宽矮面板
    private static void layoutWindow(Activity activity, Window window, boolean fullScreen, boolean vertical) {
        if (window == null) {
            return;
        }
        if (fullScreen) {
            // FLAG_FULLSCREEN hides the status bar over the dialog.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Each side is capped at 90% of the screen.
        int maxW = dm.widthPixels * 9 / 10;
        int maxH = dm.heightPixels * 9 / 10;
        if (vertical) {
            // Example on a 1080x2400 screen: maxW is 972 and maxH is 2160. 2160*9/16 is 1215, so
            // the panel is 972 wide and 2160 high.
            window.setLayout(Math.min(maxW, maxH * 9 / 16), maxH);
        } else {
            // Example on a 2400x1080 screen: maxW is 2160 and maxH is 972. 2160*9/16 is 1215, so
            // the panel is 2160 wide and 972 high.
            window.setLayout(maxW, Math.min(maxH, maxW * 9 / 16));
        }
    }

    // 用户关闭(按钮、返回键、页面的 closePage)：有回调时交给游戏，游戏再调 closePage
    private void onUserClose() {
        // With a callback the dialog stays open until the game calls closePage, so the game
        // decides when it goes away.
        if (callback != null) {
            callback.closePage();
        } else {
            closePage();
        }
    }

    public void hideCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
    }

    public void closePage() {
        // The fields are cleared first so late replies and queued calls see no page, while the
        // locals keep the objects to tear down. A second call finds nulls and does nothing.
        Dialog d = dialog;
        WebView web = webView;
        dialog = null;
        webView = null;
        closeButton = null;
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
        if (web != null) {
            // A destroyed WebView must not be used again, which is why the field is already null.
            web.destroy();
        }
    }

    /**
     * 页面调用的 JS 接口(WebView 在自己的线程上调用，转到主线程处理)。
     */
    public class JsBridge {
        /**
         * Runs on a WebView background thread. Posting keeps dispatch and every field access on
         * the main thread, and a null callId becomes "".
         */
        @JavascriptInterface
        public void call(final String method, final String args, final String callId) {
            handler.post(() -> dispatch(method, args, callId == null ? "" : callId));
        }
    }

    private void dispatch(String method, String args, String callId) {
        Log.i(TAG, "page call " + method + " " + callId);
        // A call queued before closePage ran is dropped here with no reply.
        if (webView == null) {
            return;
        }
        JSONObject a;
        try {
            // Empty args become an empty object, so each opt lookup returns its default: false, 0
            // or "".
            a = TextUtils.isEmpty(args) ? new JSONObject() : new JSONObject(args);
        } catch (JSONException e) {
            // Malformed JSON gets a failure reply carrying the caller's callId.
            send(method, callId, false, "bad args", null);
            return;
        }
        // closePage works even without a callback and sends no reply.
        if ("closePage".equals(method)) {
            onUserClose();
            return;
        }
        DLPageCallback cb = callback;
        if (cb == null) {
            send(method, callId, false, "not supported", null);
            return;
        }
        // Each forwarded method queues its callId. Example: two getCopyText calls with ids a then
        // b; the first getCopyTextComplete answers a and the second answers b.
        ArrayDeque<String> ids = pendingIds.get(method);
        if (ids == null) {
            ids = new ArrayDeque<>();
            pendingIds.put(method, ids);
        }
        ids.addLast(callId);
        // Methods that are passed callId reply with it directly through their ...Complete method;
        // the others rely on takeId.
        switch (method) {
            case "getCopyText":
                cb.getCopyText(a.optBoolean("isSchonfeld"));
                break;
            case "copyText":
                cb.copyText(a.optString("data"), a.optBoolean("isSchonfeld"));
                break;
            case "getSharingPlatform":
                cb.getSharingPlatform();
                break;
            case "canOpenApp":
                cb.canOpenApp(a.optString("schema"));
                break;
            case "openApp":
                cb.openApp(a.optString("uri"), a.optString("referrer"));
                break;
            case "shareImage":
                cb.shareImage(a.optInt("platform"), a.optInt("type"), a.optString("data"), callId);
                break;
            case "shareLink":
                cb.shareLink(a.optInt("platform"), a.optString("link"), a.optString("title"),
                        a.optString("text"), a.optString("imageUrl"), callId);
                break;
            case "getIsMusicOn":
                cb.getIsMusicOn();
                break;
            case "getIsEffectMusicOn":
                cb.getIsEffectMusicOn();
                break;
            case "gameEventInfo":
                cb.gameEventInfo(a.optString("eventInfo"));
                break;
            case "doInit":
                cb.doInit(a.optString("appId"), a.optString("cpId"));
                break;
            case "reportEvent":
                cb.reportEvent(a.optString("eventType"), a.optString("serviceId"), a.optString("serviceType"),
                        a.optString("role"), a.optInt("level"), callId);
                break;
            case "login":
                cb.login(callId);
                break;
            case "buyCoin":
                cb.buyCoin(a.optInt("goodMoney"), a.optString("goodsId"), a.optInt("action"), callId);
                break;
            case "getMainGameInfo":
                cb.getMainGameInfo(callId);
                break;
            case "getDeviceInfo":
                cb.getDeviceInfo(callId);
                break;
            case "getCoinInfo":
                cb.getCoinInfo(callId);
                break;
            case "getPayInfo":
                cb.getPayInfo(callId);
                break;
            default:
                // An unknown method removes the id it just queued, so the queue stays aligned with
                // the replies still pending.
                ids.removeLast();
                send(method, callId, false, "unknown method", null);
        }
    }

    // 取出请求时记下的 callId(应答本身不带 callId 的方法)
    private String takeId(String method) {
        ArrayDeque<String> ids = pendingIds.get(method);
        // A missing or empty queue gives "", so a reply with no pending request still reaches the
        // page.
        String id = ids == null ? null : ids.pollFirst();
        return id == null ? "" : id;
    }

    private static JSONArray toArray(List<DLCallbackInfo> infos) {
        JSONArray array = new JSONArray();
        // A null list becomes an empty JSON array rather than leaving data out.
        if (infos != null) {
            for (DLCallbackInfo info : infos) {
                array.put(info.toJson());
            }
        }
        return array;
    }

    private void send(String method, String callId, boolean success, String message, Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("method", method);
            // A null callId or message becomes "", so the page always gets every key except data.
            o.put("callId", callId == null ? "" : callId);
            o.put("success", success);
            o.put("message", message == null ? "" : message);
            // data is left out when null, e.g. shareLink replies carry no data key.
            if (data != null) {
                o.put("data", data);
            }
        } catch (JSONException e) {
            Log.e(TAG, "answer " + method, e);
            return;
        }
        // Example for a successful copyText: window.onDLPageResult &&
        // window.onDLPageResult({"method":"copyText","callId":"a","success":true,"message":""}).
        final String js = JS_RESULT + " && " + JS_RESULT + "(" + o + ")";
        Runnable run = () -> {
            // Checked when the runnable runs, so a page closed in the meantime drops the reply
            // with a log.
            if (webView != null) {
                webView.evaluateJavascript(js, null);
            } else {
                Log.i(TAG, "page closed, answer dropped: " + method);
            }
        };
        // evaluateJavascript must run on the UI thread, so replies from other threads are posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            handler.post(run);
        }
    }

    /**
     * shareLink and shareImage replies use the callId the game received with the request.
     */
    public void shareLinkComplete(boolean isSuccess, String callId) {
        send("shareLink", callId, isSuccess, null, null);
    }

    public void shareImageComplete(boolean isSuccess, String callId) {
        send("shareImage", callId, isSuccess, null, null);
    }

    /**
     * Answers the oldest pending getCopyText request, with the text as data.
     */
    public void getCopyTextComplete(boolean isSuccess, String text) {
        send("getCopyText", takeId("getCopyText"), isSuccess, null, text);
    }

    public void copyTextComplete(boolean isSuccess) {
        send("copyText", takeId("copyText"), isSuccess, null, null);
    }

    public void getSharingPlatformComplete(boolean isSuccess, List<String> platforms) {
        send("getSharingPlatform", takeId("getSharingPlatform"), isSuccess, null, new JSONArray(platforms));
    }

    public void canOpenAppComplete(boolean canOpen) {
        // success is always true, and the answer travels as data.
        send("canOpenApp", takeId("canOpenApp"), true, null, canOpen);
    }

    public void doInitComplete(boolean isSuccess, String cpId) {
        send("doInit", takeId("doInit"), isSuccess, null, cpId);
    }

    public void getIsMusicOnComplete(boolean isOn) {
        // success is always true, and the music state is the data.
        send("getIsMusicOn", takeId("getIsMusicOn"), true, null, isOn);
    }

    public void getIsEffectMusicOnComplete(boolean isOn) {
        send("getIsEffectMusicOn", takeId("getIsEffectMusicOn"), true, null, isOn);
    }

    public void reportEventComplete(boolean isSuccess, String callId) {
        send("reportEvent", callId, isSuccess, null, null);
    }

    /**
     * errorMessage fills message, and userId becomes the data.
     */
    public void loginComplete(boolean isSuccess, String errorMessage, String userId, String callId) {
        send("login", callId, isSuccess, errorMessage, userId);
    }

    public void buyCoinComplete(boolean isSuccess, String errorMessage, DLCallbackInfo info, String callId) {
        // A null info sends no data key.
        send("buyCoin", callId, isSuccess, errorMessage, info == null ? null : info.toJson());
    }

    public void getMainGameInfoComplete(boolean isSuccess, DLCallbackInfo info, String callId) {
        send("getMainGameInfo", callId, isSuccess, null, info == null ? null : info.toJson());
    }

    public void getDeviceInfoComplete(boolean isSuccess, DLCallbackInfo info, String callId) {
        send("getDeviceInfo", callId, isSuccess, null, info == null ? null : info.toJson());
    }

    /**
     * A null list sends an empty array rather than no data.
     */
    public void getCoinInfoComplete(boolean isSuccess, List<DLCallbackInfo> infos, String callId) {
        send("getCoinInfo", callId, isSuccess, null, toArray(infos));
    }

    public void getPayInfoComplete(boolean isSuccess, List<DLCallbackInfo> infos, String callId) {
        send("getPayInfo", callId, isSuccess, null, toArray(infos));
    }
}

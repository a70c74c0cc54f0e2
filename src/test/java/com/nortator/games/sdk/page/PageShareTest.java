package com.nortator.games.sdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.lanse.chinachess.R;
import com.nortator.chinachess.PlatformFunction;

import org.cocos2dx.lua.GameTestBase;
import org.cocos2dx.lua.NativeGameSide;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PageShareTest extends GameTestBase {

    private static final String PAGE = "http://127.0.0.1:18080/page/activity";

    private void installWechat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    // 下一个交给微信的 Intent
    private Intent handedToWechat() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent;
    }

    private String image() throws Exception {
        File file = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getAbsolutePath();
    }

    private ShadowWebView openPage() {
        PlatformFunction.doOpenPageView(PAGE, false);
        idle();
        return shadowOf((WebView) dialog().findViewById(R.id.dl_sdk_page_webview));
    }

    // 像 WebView 那样调用页面的 JS 接口
    private void pageCall(ShadowWebView web, String method, String args, String callId) {
        ((DLPage.JsBridge) web.getJavascriptInterface(DLPage.JS_NAME)).call(method, args, callId);
        idle();
    }

    private JSONObject answer(ShadowWebView web) throws Exception {
        String js = web.getLastEvaluatedJavascript();
        assertNotNull(js);
        return new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1));
    }

    @Test
    public void j32_shareCallsReachWechatAndLua() throws Exception {
        installWechat();
        PlatformFunction.startShare("http://a.example/x", "", "来下棋", 0, "");
        idle();
        Intent link = handedToWechat();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", link.getComponent().getClassName());
        // 没有标题时用 app_name
        assertEquals(activity.getString(R.string.app_name), link.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("http://a.example/x"));
        assertEquals("", lua("Java_call_share_success"));

        PlatformFunction.startImageShare(image(), 1);
        idle();
        Intent img = handedToWechat();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", img.getComponent().getClassName());
        assertEquals("content", ((Uri) img.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        PlatformFunction.startContentShare("残局", 0);
        idle();
        assertEquals("残局", handedToWechat().getStringExtra(Intent.EXTRA_TEXT));
        assertNull(lua("Java_call_share_fail"));
    }

    @Test
    public void withoutWechatShareFails() {
        PlatformFunction.startContentShare("残局", 0);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", lua("Java_call_share_fail"));
    }

    @Test
    public void j33_pageOpensHidesCloseAndCloses() {
        ShadowWebView web = openPage();
        assertEquals(PAGE, web.getLastLoadedUrl());
        View close = dialog().findViewById(R.id.dl_sdk_page_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        PlatformFunction.doHidePageViewCloseButton();
        idle();
        assertEquals(View.GONE, close.getVisibility());
        PlatformFunction.doClosePageView();
        idle();
        assertFalse(dialog().isShowing());

        // 页面自己关闭，游戏的原生层收到 onClosePageView
        web = openPage();
        pageCall(web, "closePage", "{}", "c0");
        assertFalse(dialog().isShowing());
        assertTrue(ShadowLog.getLogsForTag(NativeGameSide.TAG).stream().anyMatch(l -> l.msg.equals("onClosePageView")));
    }

    @Test
    public void j34_pageCallsAnsweredWithTheirCallId() throws Exception {
        ShadowWebView web = openPage();
        pageCall(web, "getSharingPlatform", "{}", "s1");
        JSONObject a = answer(web);
        assertEquals("s1", a.getString("callId"));
        assertEquals("[\"0\",\"1\"]", a.getJSONArray("data").toString());

        // 交给游戏原生层(测试里由 NativeGameSide 扮演)，它的应答带同一个 callId 回到页面
        pageCall(web, "getDeviceInfo", "{}", "d7");
        assertTrue(ShadowLog.getLogsForTag(NativeGameSide.TAG).stream().anyMatch(l -> l.msg.equals("doGetDeviceInfo d7")));
        a = answer(web);
        assertEquals("getDeviceInfo", a.getString("method"));
        assertEquals("d7", a.getString("callId"));
        assertTrue(a.getJSONObject("data").getInt("deviceWidth") > 0);
    }

    @Test
    public void badCoinJsonSendsNoAnswer() {
        ShadowWebView web = openPage();
        PlatformFunction.onGetCoinInfoComplete(true, "k1", "not json");
        idle();
        assertNull(web.getLastEvaluatedJavascript());
    }

    @Test
    public void j35_pageShareReachesPageAndLua() throws Exception {
        installWechat();
        ShadowWebView web = openPage();
        pageCall(web, "shareLink", "{\"platform\":1,\"link\":\"http://a.example\",\"text\":\"来\"}", "L1");
        handedToWechat();
        JSONObject a = answer(web);
        assertEquals("shareLink", a.getString("method"));
        assertEquals("L1", a.getString("callId"));
        assertTrue(a.getBoolean("success"));
        assertEquals("", lua("Java_call_share_success"));
    }

    @Test
    public void pageShareResultIsRoutedOnceThenReset() throws Exception {
        installWechat();
        ShadowWebView web = openPage();
        // 原生层截图后经 onPageViewShareImage 分享
        pageCall(web, "shareImage", new JSONObject().put("platform", 0).put("type", 0).put("data", image()).toString(), "I1");
        handedToWechat();
        String js = web.getLastEvaluatedJavascript();
        assertEquals("I1", answer(web).getString("callId"));
        assertEquals("shareImage", answer(web).getString("method"));

        // 之后由 Lua 发起的分享不再回给页面
        PlatformFunction.startContentShare("残局", 0);
        idle();
        handedToWechat();
        assertEquals(js, web.getLastEvaluatedJavascript());
    }

    @Test
    public void emptyShareText() throws Exception {
        installWechat();
        PlatformFunction.startShare("http://a.example", "t", "", 0, "");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(lua("Java_call_share_success"));
        assertNull(lua("Java_call_share_fail"));

        // 页面发起的空文本链接分享直接回失败
        ShadowWebView web = openPage();
        PlatformFunction.onPageViewShareLink(0, "http://a.example", "t", "", "", "E1");
        idle();
        JSONObject a = answer(web);
        assertEquals("E1", a.getString("callId"));
        assertFalse(a.getBoolean("success"));
    }
}

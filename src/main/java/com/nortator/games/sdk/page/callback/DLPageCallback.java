/*
 * Lists the requests a WebView page can make of the native side, each delivered as one method
 * call. Requests with a callId (sharing, event reports, login, coin purchase and the info queries)
 * expect an answer tagged with that id; the others carry none.
 */
package com.nortator.games.sdk.page.callback;

/**
 * 页面(WebView)的请求。带 callId 的请求由对应的 *Complete(…, callId) 应答；
 * 其余请求的应答由 DLPage 按方法名配上最近一次请求的 callId。
 */
public interface DLPageCallback {

    void closePage();

    void getCopyText(boolean showTip);

    void copyText(String data, boolean showTip);

    void getSharingPlatform();

    void canOpenApp(String schema);

    void openApp(String uri, String referrer);

    void shareImage(int platform, int type, String data, String callId);

    void shareLink(int platform, String link, String title, String text, String imageUrl, String callId);

    void getIsMusicOn();

    void getIsEffectMusicOn();

    void gameEventInfo(String eventInfo);

    void doInit(String appId, String cpId);

    void reportEvent(String eventType, String serviceId, String serviceType, String role, int level, String callId);

    void login(String callId);

    void buyCoin(int goodMoney, String goodsId, int action, String callId);

    void getMainGameInfo(String callId);

    void getDeviceInfo(String callId);

    void getCoinInfo(String callId);

    void getPayInfo(String callId);
}

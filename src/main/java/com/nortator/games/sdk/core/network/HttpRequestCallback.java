package com.nortator.games.sdk.core.network;

/**
 * 请求回调，均在主线程执行；onSuccess 或 onFailed 之后总会调用 onFinish
 */
public interface HttpRequestCallback {

    void onSuccess(String result);

    void onFailed(int code, String msg);

    void onFinish();
}

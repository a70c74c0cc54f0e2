/*
 * Base class for a sales channel. Subclasses supply app-create, SDK init, login, exit and destroy
 * hooks, and they share one Handler bound to the main looper.
 */
package com.nortator.games.sdk.account.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;

/**
 * 渠道基类：PlatformSdk 创建并持有，登录、退出都经由这里交给具体渠道
 */
public abstract class AbstractChannel {

    private final Handler handler = new Handler(Looper.getMainLooper());

    protected abstract void onAppCreate();

    // 应用创建时由 PlatformSdk 调用
    public final void create() {
        // create is final, so subclasses run their setup only through onAppCreate.
        onAppCreate();
    }

    public abstract void initSdk(Activity activity);

    public abstract void startLogin(Activity activity, OnLoginCallback loginCallback);

    public abstract void exit(Activity activity);

    public abstract void onDestroy();

    // 主线程Handler
    public Handler getHandler() {
        return handler;
    }
}

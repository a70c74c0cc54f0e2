package com.nortator.games.sdk.account.interfaces;

import android.app.Activity;
import android.os.Bundle;

/**
 * 登录页面的切换与登录成功处理（一般由页面的 Fragment 实现）
 */
public interface FragmentHandleAble {

    // tag: AUTH_REAL_NAME, REAL_NAME_RESULT, TIP, TIP_RE_LOGIN, TIP_LOGIN_FREEZE
    void switchDialog(String tag, Bundle bundle);

    void loginSuccess(Bundle bundle);

    // 显示等待弹窗所在的Activity, Fragment 的 getActivity() 即可
    Activity getActivity();
}

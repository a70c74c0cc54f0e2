package com.nortator.games.sdk.account.ui.fragment;

import androidx.fragment.app.DialogFragment;

/**
 * SDK的登录页面。vivo渠道由渠道自己的登录界面代替，本页面不会弹出；
 * 本机账号登录成功时不关闭登录页面（见 GuestNetwork）
 */
public class LoginFragment extends DialogFragment {
}

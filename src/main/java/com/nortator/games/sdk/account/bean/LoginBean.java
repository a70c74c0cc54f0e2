package com.nortator.games.sdk.account.bean;

/**
 * 登录请求回调的结果类型（OnRequestCallback&lt;LoginBean&gt;），登录数据都放在回调的 Bundle 中
 */
public class LoginBean {
}

/*
 * Immutable result handed from the channel login through DLLogin to the game's OnLoginCallback.
 * Its resultCode reports whether the login succeeded.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * 登录结果：resultCode 为 0 表示登录成功
 */
public class LoginResultInfo {

    private final int resultCode;
    private final int loginType;
    private final String verifyToken;
    /**
     * code and message have no getters; they appear only in toString.
     */
    private final int code;
    private final String message;

    public LoginResultInfo(int resultCode, int loginType, String verifyToken, int code, String message) {
        this.resultCode = resultCode;
        this.loginType = loginType;
        this.verifyToken = verifyToken;
        this.code = code;
        this.message = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    @Override
    public String toString() {
        // verifyToken is left out of this text, so DLLogin's result log line does not print the
        // token.
        return "LoginResultInfo{resultCode=" + resultCode + ", loginType=" + loginType
                + ", code=" + code + ", message=" + message + "}";
    }
}

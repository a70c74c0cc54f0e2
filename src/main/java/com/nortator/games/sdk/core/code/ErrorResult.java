/*
 * Pairs a numeric result code with a user-facing message; 0 marks login success and 1001 a data
 * error.
 */
package com.nortator.games.sdk.core.code;

public enum ErrorResult {

    LOGIN_SUCCESS(0, "登录成功"),
    RESULT_ERROR(1001, "数据异常，请稍后重试");

    private final int code;
    private final String message;

    ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

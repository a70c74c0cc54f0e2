package com.nortator.games.sdk.core.interfaces.share;

public interface OnShareCallback {

    /**
     * @param result 0 成功, 1 取消, 2 失败
     */
    void onResult(int result);
}

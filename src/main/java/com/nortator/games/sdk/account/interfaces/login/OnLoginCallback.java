/*
 * Receives the channel login result; DLLogin dismisses the loading dialog before calling it.
 */
package com.nortator.games.sdk.account.interfaces.login;

import com.nortator.games.sdk.account.bean.account.LoginResultInfo;

public interface OnLoginCallback {

    void onResult(LoginResultInfo info);
}

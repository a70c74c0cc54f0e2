/*
 * Receives the result of a real-name check as a RealNameInfo.
 */
package com.nortator.games.sdk.core.interfaces;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;

public interface OnRealNameCallback {

    void onResult(RealNameInfo info);
}

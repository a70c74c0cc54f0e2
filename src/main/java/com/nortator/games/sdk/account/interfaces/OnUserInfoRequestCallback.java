/*
 * Callback for AccountNetwork requests: the map holds the raw data fields and the Bundle holds the
 * parsed login ones.
 */
package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

import java.util.Map;

public interface OnUserInfoRequestCallback {

    void onRequestSuccess(Map<String, Object> map, Bundle bundle);

    void onRequestFailed(int errorCode, String msg);
}

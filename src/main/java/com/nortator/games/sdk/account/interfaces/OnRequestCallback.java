/*
 * Generic success/failure pair; VivoNetwork passes a null result and puts the data in the Bundle.
 */
package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

public interface OnRequestCallback<T> {

    void onRequestSuccess(T t, Bundle bundle);

    void onRequestFailed(int errorCode, String msg);
}

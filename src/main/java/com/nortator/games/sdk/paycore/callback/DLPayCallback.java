/*
 * Receives a payment's outcome as one success flag.
 */
package com.nortator.games.sdk.paycore.callback;

/**
 * 支付结果回调
 */
public interface DLPayCallback {

    void payComplete(boolean success);
}

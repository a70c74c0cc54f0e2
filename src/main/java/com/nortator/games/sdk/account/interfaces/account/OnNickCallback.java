/*
 * Receives the new nick and the server counters; absent numbers arrive as 0.
 */
package com.nortator.games.sdk.account.interfaces.account;

public interface OnNickCallback {

    void onResult(String nick, long nickField, long nickError, long coin);
}

/*
 * Receives the avatar value and its URL after a successful avatar change.
 */
package com.nortator.games.sdk.account.interfaces.account;

public interface OnAvatarCallback {

    void onResult(String avatar, String url);
}

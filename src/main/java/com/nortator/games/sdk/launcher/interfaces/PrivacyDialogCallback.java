/*
 * Receives the player's choice in the privacy dialog as agree or disagree.
 */
package com.nortator.games.sdk.launcher.interfaces;

/**
 * 隐私弹窗结果
 */
public interface PrivacyDialogCallback {

    void agree();

    void disagree();
}

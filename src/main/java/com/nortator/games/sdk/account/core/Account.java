/*
 * Holds the custom-avatar callback in a static field between DLAccount and the later upload step.
 */
package com.nortator.games.sdk.account.core;

import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;

/**
 * 跨页面保存的账号回调：自定义头像要经过相机/相册/裁剪的 onActivityResult 才上传
 */
public class Account {

    public static OnAvatarCallback avatarCallback;
}

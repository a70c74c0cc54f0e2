package com.nortator.games.sdk.core.utils;

import com.nortator.games.sdk.core.core.PlatformSdk;

public class AESUtils {

    // 与 DLConfig.AESEncrypt 相同：配置中的 dl_sdk_aes_key 加密，Base64 文本
    public static String encode(String text) {
        return PlatformSdk.config().AESEncrypt(text);
    }
}

/*
 * Turns a local file into a content URI through the AndroidX FileProvider whose authority is the
 * package name plus .fileprovider.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileProviderUtils {

    // 与 AndroidManifest.xml 中 provider 的 authorities 一致；路径见 res/xml/dl_sdk_file_paths.xml
    public static Uri getUriForFile(Context context, File file) {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths the
        // provider is set up to share.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}

/*
 * Starts the system gallery picker for images, and shows a toast instead when no app handles the
 * request.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

public class PhotoAlbumUtils {

    // 打开系统相册选择图片，结果在 onActivityResult(requestCode) 返回
    public static void openPhotoAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setType clears the data URI set by the constructor, so the intent matches on MIME type
        // alone.
        intent.setType("image/*");
        try {
            // The exception means no installed app answers ACTION_PICK for images.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            PlatformUtils.showToast(activity, "未找到可用的相册");
        }
    }
}

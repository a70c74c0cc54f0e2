/*
 * Lets the player replace their avatar with a photo. The camera, or a gallery pick returned under
 * REQUEST_PHOTO, feeds onActivityResult, which sends the picture to the system crop screen; the
 * cropped file is then decoded, compressed to JPEG, Base64-encoded and uploaded through
 * AccountNetwork.modifyCustomAvatar. Static fields carry state between these steps: openCamera
 * records cameraPhotoPath for the camera result, and startCropActivity records cropPhotoPath and,
 * on Android 11 and above, relies on cropFileUri for the crop result. Calls must therefore run in
 * order (camera or gallery, then crop, then upload) and one flow at a time, since a second flow
 * overwrites these fields.
 */
package com.nortator.games.sdk.account.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.OnUserInfoRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * @description: 图片-相关工具类
 */
public class CameraPhotoUtils {

    /**
     * Public, unlike the other two codes, so code outside this class can use it; onActivityResult
     * sends its result straight to cropping. The three codes differ so each returning screen can
     * be told apart.
     */
    public final static int REQUEST_PHOTO = 23232;

    private final static int REQUEST_CAMERA = 32323;
    private final static int CROP_PHOTO = 22233;

    // 拍照的图片路径
    private static String cameraPhotoPath = "";
    // 裁切的图片路径
    private static String cropPhotoPath = "";
    // 裁剪图片的宽度
    private static int cropWidth = 300;
    // 裁剪图片的高度
    private static int cropHeight = 300;
    /**
     * MediaStore row created by createCorpPhotoFile on Android 11 and above; the crop screen
     * writes into it and onActivityResult reads it back through getCropFile. Below Android 11 it
     * is left untouched.
     */
    private static Uri cropFileUri;

    /**
     * 打开照相机
     *
     * @param activity
     */
    public static void openCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app able to handle ACTION_IMAGE_CAPTURE, nothing happens and nothing is logged.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                File file = createPhotoFile(activity);
                if (file == null) {
                    AccLog.e("打开照相机->创建照片临时路径时,SD未挂载或不存在");
                    return;
                }
                // Saved statically because the camera result arrives later in onActivityResult,
                // which rebuilds the Uri from this path.
                cameraPhotoPath = file.getAbsolutePath();
                AccLog.i("打开照相机->图片预设位置:" + cameraPhotoPath);
                if (file != null) {
                    // Read and write grants let the camera app write through the FileProvider Uri
                    // into this app's folder.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // 使用 FileProvider 生成文件 Uri
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(activity, file));
                    activity.startActivityForResult(intent, REQUEST_CAMERA);
                }
            } catch (Exception e) {
                AccLog.e("打开照相机->异常:" + e.toString());
            }
        }
    }

    /**
     * 开启相机、相册、裁剪成功后回调
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results fall through silently: no toast is shown and no state is
        // reset.
        if (resultCode == Activity.RESULT_OK) {
            String picturePath = "";
            switch (requestCode) {
                // 打开图库
                case REQUEST_PHOTO: {
                    if (data != null && data.getData() != null) {
                        AccLog.i("相册选择图片返回信息:" + data.getData());
                        startCropActivity(activity, data.getData());
                    } else {
                        AccLog.e("相册选择图片返回信息为空");
                        uploadImageError(activity);
                    }
                    break;
                }
                // 打开相机
                case REQUEST_CAMERA: {
                    // Empty unless openCamera has run in this process and got as far as setting a
                    // file path.
                    if (!TextUtils.isEmpty(cameraPhotoPath)) {
                        Uri photoUri = FileProviderUtils.getUriForFile(activity, new File(cameraPhotoPath));
                        if (photoUri != null) {
                            AccLog.i("拍照返回的图片路径:" + photoUri.getPath());
                            startCropActivity(activity, photoUri);
                            return;
                        }
                    }
                    uploadImageError(activity);
                    break;
                }
                // Android 11 and above reads the real path from the MediaStore row, while earlier
                // versions use the file path stored by startCropActivity; if the matching value is
                // missing, picturePath stays empty and the error toast is shown.
                case CROP_PHOTO:
                    //Android 11不能使用File的方式获取
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && cropFileUri != null) {
                        picturePath = getCropFile(activity, cropFileUri).getAbsolutePath();
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !TextUtils.isEmpty(cropPhotoPath)) {
                        picturePath = cropPhotoPath;
                    }
                    if (!TextUtils.isEmpty(picturePath)) {
                        AccLog.i("裁剪完的图片路径:" + picturePath);
                        uploadImage(activity, picturePath);
                    } else {
                        AccLog.e("裁剪完的图片路径为空");
                        uploadImageError(activity);
                    }
                    break;
            }
        }
    }

    /**
     * 根据uri获取File
     *
     * @param context
     * @param uri
     * @return
     */
    public static File getCropFile(Context context, Uri uri) {
        String[] columns = new String[]{MediaStore.Images.ImageColumns.DATA};
        // Asks only for the DATA column, which holds the absolute file path of a MediaStore image
        // row.
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
        File file = null;
        // Returns null when the query gives no cursor or no rows; the cursor is closed in both
        // cases.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(columns[0]);
                String imagePath = cursor.getString(columnIndex);
                file = new File(imagePath);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return file;
    }

    /**
     * 裁剪图片
     */
    public static void startCropActivity(final Activity activity, final Uri srcUri) {
        // The crop intent and its output file are prepared on a new background thread, so this
        // method returns before the crop screen is started.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.android.camera.action.CROP");
                // 授予权限，需要Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(srcUri, "image/*");
                // Asks for a 1:1 square scaled to cropWidth by cropHeight, 300 by 300 unless those
                // fields change, written to EXTRA_OUTPUT as JPEG rather than returned inline.
                intent.putExtra("crop", true);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", cropWidth);
                intent.putExtra("outputY", cropHeight);
                intent.putExtra("scale", true);
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                // 创建文件用于存储截取的图片
                File file = createCorpPhotoFile(activity);
                cropPhotoPath = file.getAbsolutePath();
                // Picks the output target by version: the MediaStore Uri on Android 11 and above,
                // a plain file Uri below. If the needed one is missing, the error toast is shown
                // and the crop is not started.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && cropFileUri != null) { // Android 11 SD卡使用MediaStore保存
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropFileUri);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && file != null) {// Android 11之前直接写入文件
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                } else {
                    uploadImageError(activity);
                    return;
                }
                activity.startActivityForResult(intent, CROP_PHOTO);
                PlatformUtils.startAnim(activity);
            }
        }).start();
    }

    /**
     * 上传图片
     */
    private static void uploadImage(final Activity activity, final String photoPath) {
        // A path that cannot be decoded leaves only a log entry; no toast is shown in that case.
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        if (bitmap != null) {
            AccLog.i("图片尺寸" + bitmap.getWidth() + "," + bitmap.getHeight());
            String base64 = imageToBase64(bitmap); // 转换为base64字符串
            // 执行上传接口
            AccountNetwork.getInstance().modifyCustomAvatar(activity, base64, new OnUserInfoRequestCallback() {
                @Override
                public void onRequestSuccess(Map<String, Object> map, Bundle bundle) {
                    PlatformUtils.showToast(activity, "修改成功");

                    // String.valueOf turns a missing key into the text "null" rather than null, so
                    // the callback always receives two strings.
                    if (Account.avatarCallback != null && map != null) {
                        Account.avatarCallback.onResult(
                                String.valueOf(map.get("avatar")),
                                String.valueOf(map.get("avatarurl")));
                    } else {
                        AccLog.e("自定义头像上传成功,但回调接口为空");
                    }
                }

                @Override
                public void onRequestFailed(int errorCode, String msg) {
                    uploadImageError(activity);
                }
            });
        } else {
            AccLog.e("上传图片的 Bitmap 图片为空,上传失败");
        }
    }

    /**
     * 上传头像出错
     *
     * @param activity
     */
    private static void uploadImageError(Activity activity) {
        PlatformUtils.showToast(activity, "头像设置失败");
    }

    /**
     * 将 Bitmap 转换为  base64 字符串
     *
     * @param bitmap
     * @return
     */
    public static String imageToBase64(Bitmap bitmap) {
        // Quality 75 trades size for detail; Base64 then grows the bytes by a third, so a
        // 30,000-byte JPEG becomes a 40,000-character string. URL_SAFE swaps '+' and '/' for '-'
        // and '_', and NO_WRAP keeps the result on one line.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        try {
            // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray still
            // returns the full compressed data afterwards.
            baos.flush();
            baos.close();
        } catch (IOException e) {
            AccLog.e("CameraPhotoUtils -> imageToBase64 异常：" + e);
            e.printStackTrace();
        }
        byte[] bitmapBytes = baos.toByteArray();
        return Base64.encodeToString(bitmapBytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * 创建裁剪所存的的 Photo 文件
     *
     * @param context
     * @return
     */
    public static File createCorpPhotoFile(Context context) {
        File file;
        // Android 11不能用File操作SD卡，所以特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Only the path and the MediaStore row are made here; no file is written. insert may
            // return null, which makes startCropActivity show the error toast on Android 11 and
            // above.
            String sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator;
            String fileName = System.currentTimeMillis() + ".jpg";
            file = new File(sdCardDir + fileName);

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            cropFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            AccLog.i("createCorpPhotoFile()-cropFileUri= " + cropFileUri);
        } else {
            // Below Android 11 the crop output goes into the same folder as camera photos, and
            // cropFileUri keeps its old value.
            file = createPhotoFile(context);
        }
        return file;
    }

    /**
     * 创建存放照片的 Photo 文件
     *
     * @param context
     * @return
     */
    public static File createPhotoFile(Context context) {
        // Creates the folder if needed but not the file itself. The name is the current time in
        // milliseconds plus ".jpg", so two calls within the same millisecond get the same name.
        File fileFolder = PlatformUtils.getRootFile(context);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg"; // 图片名称时间戳
        File file = new File(fileFolder, fileName);
        return file;
    }

    /**
     * Deletes the given cropped file and the last camera photo if each exists, logging whether
     * each delete succeeded; cameraPhotoPath itself keeps its value.
     */
    private static void deleteCacheImage(String photoPath) {
        if (!TextUtils.isEmpty(photoPath)) {
            AccLog.i("自定义头像上传完成,photoPath= " + photoPath);
            File file = new File(photoPath);
            if (file.exists()) {
                AccLog.i("自定义头像上传完成,裁剪照片删除: " + file.delete());
            }
        }

        //删除拍照的照片
        if (!TextUtils.isEmpty(cameraPhotoPath)) {
            File faceFile = new File(cameraPhotoPath);
            if (faceFile.exists()) {
                AccLog.i("自定义头像上传完成,拍照的照片删除: " + faceFile.delete());
            }
        }
    }
}

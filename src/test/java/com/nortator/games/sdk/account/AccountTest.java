/*
 * Drives the account flows through PlatformFunction under Robolectric and checks what reaches Lua,
 * the dialogs and toasts shown, the account database and the saved login type. Most tests log in
 * first, fill the current dialog's inputs by view id, press buttons by label and let queued work
 * run before asserting. Two nested shadow classes replace VivoUnionSDK calls to force a real-name
 * failure or a cancelled login, and FakeMediaStore serves the media provider during avatar
 * cropping.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.lanse.chinachess.R;
import com.nortator.chinachess.PlatformFunction;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.cocos2dx.lua.GameTestBase;
import org.cocos2dx.lua.TestProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends GameTestBase {

    /**
     * Fails here, not later, when a test that needs a session gets no login value.
     */
    private void login() {
        PlatformFunction.login(1);
        idle();
        assertNotNull(lua("Java_call_login_back_param2"));
    }

    private void fill(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    @Test
    public void loginSendsTypeAndVerifyTokenToLua() {
        PlatformFunction.login(1);
        idle();
        assertEquals("4", lua("Java_call_login_back_param1"));
        assertTrue(lua("Java_call_login_back_param2").matches("[0-9a-f]{40}"));
    }

    @Test
    public void authRealNameFormReachesLua() {
        login();
        PlatformFunction.authRealName();
        fill(R.id.dl_sdk_acc_input_first, "张三");
        fill(R.id.dl_sdk_acc_input_second, "11010119900307123X");
        click("确定");
        idle();
        // The masked ID keeps the first four and last four characters and hides the ten between;
        // the birth date is the eight digits after the first six, written with dashes.
        assertEquals("1101**********123X", lua("Java_call_authReal_back_param1"));
        assertEquals("张三", lua("Java_call_authReal_back_param2"));
        assertEquals("true", lua("Java_call_authReal_back_param3"));
        assertEquals("1", lua("Java_call_authReal_back_param4"));
        assertEquals("1990-03-07", lua("Java_call_authReal_back_param5"));
    }

    @Test
    public void accountPagesOpenTheirAddressInThePage() {
        // calls and pages are parallel arrays: call i must load page i, so both orders must change
        // together.
        Runnable[] calls = {PlatformFunction::openAccountSafety, PlatformFunction::unregister,
                PlatformFunction::showOpinionCollection, PlatformFunction::upgradeGuest, PlatformFunction::openFeedBack};
        // Names need not match: showOpinionCollection expects the feedback page and openFeedBack
        // the customer_service page.
        String[] pages = {"account_safety", "unregister", "feedback", "upgrade_guest", "customer_service"};
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            idle();
            assertEquals("http://127.0.0.1:18080/page/" + pages[i],
                    shadowOf(dialog().<android.webkit.WebView>findViewById(R.id.dl_sdk_page_webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void nickFormReachesLua() {
        login();
        PlatformFunction.modifyUserInfo(true);
        Dialog form = dialog();
        fill(R.id.dl_sdk_acc_input_first, "楚河汉界");
        click("确定");
        idle();
        assertEquals("楚河汉界", lua("Java_call_modify_userinfo_back_param1"));
        // 初始500金币，改名消耗100
        assertTrue(Long.parseLong(lua("Java_call_modify_userinfo_back_param3")) <= 400);
        assertFalse(form.isShowing());
    }

    @Test
    public void systemAvatarReachesLua() {
        login();
        PlatformFunction.modifySystemAvatar("http://127.0.0.1:18080/static/avatar/7.png");
        idle();
        assertEquals("7", lua("Java_call_modify_avatar_back_param1"));
        assertEquals("http://127.0.0.1:18080/static/avatar/7.png", lua("Java_call_modify_avatar_back_param2"));
    }

    // 相册 -> 裁剪 -> 上传
    @Test
    public void customAvatarFromAlbumReachesLua() throws Exception {
        // Registers FakeMediaStore under the media authority so the crop step's insert and query
        // reach it.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        login();
        ShadowActivity.IntentForResult pick = pickFromAlbum();
        // The album answers with a media content URI, which the code under test then crops.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = null;
        // The crop request may start after receiveResult returns, so the test polls up to 200
        // times at 10 ms, about two seconds.
        for (int i = 0; i < 200 && crop == null; i++) {
            Thread.sleep(10);
            crop = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // 裁剪应用把图片写入媒体库记录的路径
        File image = new File(FakeMediaStore.path);
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8 by 8 JPEG is enough for the upload step to find a real image at the recorded
            // path.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle();
        // The avatar id and address are generated, so only their prefixes are checked.
        assertTrue(lua("Java_call_modify_avatar_back_param1").startsWith("custom_"));
        assertTrue(lua("Java_call_modify_avatar_back_param2").startsWith("http://127.0.0.1:18080/avatar/custom_"));
    }

    // 媒体库：记下裁剪输出的路径，查询时返回它
    public static class FakeMediaStore extends TestProvider {
        /**
         * Shared between insert and query; null until insert runs.
         */
        static String path;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Records the output path the crop step asks for, from the DATA column.
            path = values.getAsString(MediaStore.Images.Media.DATA);
            // Any insert gets back a row URI with id 1.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Every query returns this one row whatever the selection, so the code under test
            // always finds the recorded path.
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    private ShadowActivity.IntentForResult pickFromAlbum() {
        PlatformFunction.modifyCustomAvatar();
        click("从相册选择");
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Pins the request code the album pick is started with.
        assertEquals(23232, pick.requestCode);
        return pick;
    }

    @Test
    public void syncRecordKeepsAccountAndLoginType() {
        PlatformFunction.syncRecordInfo(3, "chessfan", "pw123");
        PlatformFunction.login(-1);
        idle();
        // After login(-1) the current login type is the one given to syncRecordInfo.
        assertEquals(3, AccConfig.nowLoginType);
        assertNotNull(lua("Java_call_login_back_param2"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("dl_sdk_acc.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // Ordered by account, so the synced chessfan record comes before the vv_ account written
        // by login.
        try (Cursor c = db.rawQuery("SELECT account, password, login_type FROM dl_acc_account ORDER BY account", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("chessfan", c.getString(0));
            assertEquals("pw123", c.getString(1));
            assertEquals(3, c.getInt(2));
            // 登录成功的vivo账号也写入列表
            assertTrue(c.moveToNext());
            assertTrue(c.getString(0).startsWith("vv_"));
            assertEquals(3, c.getInt(2));
        } finally {
            db.close();
        }
        // 新进程里重新登录也沿用保存的登录类型
        AccConfig.nowLoginType = -1;
        PlatformFunction.reLogin();
        idle();
        assertEquals(3, AccSharedUtils.getLoginType(activity));
    }

    @Test
    public void exitDialogCancelKeepsAndConfirmEnds() {
        PlatformFunction.exit();
        idle();
        click("取消");
        // Cancel must leave the Activity running; only the second dialog's exit button finishes
        // it.
        assertFalse(activity.isFinishing());
        PlatformFunction.exit();
        idle();
        click("退出");
        assertTrue(activity.isFinishing());
    }

    @Implements(VivoUnionSDK.class)
    public static class RealNameFailingSdk {
        /**
         * Every real-name query fails at once, on the caller's thread.
         */
        @Implementation
        protected static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
            callback.onGetRealNameInfoFailed();
        }
    }

    @Test
    @Config(shadows = RealNameFailingSdk.class, instrumentedPackages = "com.vivo.unionsdk.open")
    public void realNameFailureSendsNothingToLua() {
        PlatformFunction.reLogin();
        idle();
        // A failed real-name query blocks login: the player sees the toast and Lua gets no login
        // values.
        assertEquals("实名认证失败，无法登录游戏", toast());
        assertNull(lua("Java_call_login_back_param1"));
    }

    @Implements(VivoUnionSDK.class)
    public static class CancellingSdk {
        /**
         * Holds the callback from registration so the shadowed login can answer with a cancel.
         */
        private static VivoAccountCallback callback;

        @Implementation
        protected static void registerAccountCallback(Activity activity, VivoAccountCallback accountCallback) {
            callback = accountCallback;
        }

        @Implementation
        protected static void login(Activity activity) {
            callback.onVivoAccountLoginCancel();
        }
    }

    @Test
    @Config(shadows = CancellingSdk.class, instrumentedPackages = "com.vivo.unionsdk.open")
    public void cancelledLoginEndsLoadingAndSendsNothing() {
        PlatformFunction.showLoginPanel(false);
        idle();
        assertNull(lua("Java_call_login_back_param1"));
        // SyncObserver 的更新关闭了等待弹窗
        assertFalse(dialog().isShowing());
    }

    @Test
    public void serverErrorCodeIsToldAndKeepsTheForm() {
        login();
        PlatformFunction.authRealName();
        Dialog form = dialog();
        fill(R.id.dl_sdk_acc_input_first, "张三");
        // An invalid ID must produce the error toast, no Lua callback, and a form left open for
        // correction.
        fill(R.id.dl_sdk_acc_input_second, "12345");
        click("确定");
        idle();
        assertEquals("身份证号码格式不正确", toast());
        assertNull(lua("Java_call_authReal_back_param1"));
        assertTrue(form.isShowing());
    }

    @Test
    public void emptyNickIsRefusedBeforeAnyRequest() {
        PlatformFunction.modifyUserInfo(false);
        // Confirms while the nickname field is still empty.
        click("确定");
        idle();
        // 未登录时请求会得到"登录已失效"，这里只提示输入
        assertEquals("请输入新昵称", toast());
        assertNull(lua("Java_call_modify_userinfo_back_param1"));
    }

    @Test
    public void cancelledPhotoPickSendsNothing() {
        login();
        ShadowActivity.IntentForResult pick = pickFromAlbum();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(lua("Java_call_modify_avatar_back_param1"));
        // A cancelled pick must not start the crop step.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}

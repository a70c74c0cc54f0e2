package com.nortator.games.sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.nortator.chinachess.PlatformFunction;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;
import com.nortator.games.sdk.core.ui.DLALInstallTipDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lua.GameTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CoreTest extends GameTestBase {

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Test
    public void checkIsEmulatorReadsTheBuild() {
        assertFalse(PlatformFunction.checkIsEmulator());
        ShadowBuild.setHardware("ranchu");
        assertTrue(PlatformFunction.checkIsEmulator());
    }

    // AES(设置文件中的 key) + Base64，签名为密文的 MD5
    @Test
    public void aesRoundTripAndSignedResponse() throws Exception {
        String plain = "{\"coin\":100,\"name\":\"棋手\"}";
        String en = PlatformFunction.AESEncrypt(plain);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                PlatformFunction.getConfigStringValue("dl_sdk_aes_key").getBytes(StandardCharsets.UTF_8), "AES"));
        assertEquals(Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP), en);
        assertEquals(plain, PlatformFunction.AESDecrypt(en));
        assertEquals(plain, PlatformFunction.getDecryptResponseInfo(en, md5(en)));
    }

    @Test
    public void wrongSignGivesNothing() throws Exception {
        String en = PlatformFunction.AESEncrypt("secret");
        assertEquals("", PlatformFunction.getDecryptResponseInfo(en, md5(en + "x")));
        assertEquals("", PlatformFunction.AESDecrypt("not-aes"));
    }

    @Test
    public void syncedDeviceIdComesBackFromGetMobileId() {
        PlatformFunction.syncDeviceId("game-device-42");
        assertEquals("game-device-42", PlatformFunction.getMobileId());
        String stored = activity.getSharedPreferences("dl_sdk_core", Context.MODE_PRIVATE).getString("device_id", "");
        assertEquals(PlatformFunction.AESEncrypt("game-device-42"), stored);
    }

    @Test
    public void deviceIdIsMadeFromAndroidIdWhenNoneSynced() {
        activity.getSharedPreferences("dl_sdk_core", Context.MODE_PRIVATE).edit().clear().commit();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", PlatformFunction.getMobileId());
        assertEquals(PlatformFunction.AESEncrypt("a1b2c3d4e5f60718"), PlatformSdk.config().deviceId());
    }

    @Test
    public void configValueFromTheSettingsFile() {
        assertEquals("1024", PlatformFunction.getConfigStringValue("dl_sdk_game_id"));
    }

    @Test
    public void unknownConfigKeyGivesEmpty() {
        assertEquals("", PlatformFunction.getConfigStringValue("no_such_key"));
    }

    @Test
    public void refusedPermissionTakesTheFailurePath() {
        final List<String> answers = new ArrayList<>();
        OnPermissionsCallback callback = new OnPermissionsCallback() {
            @Override
            public void onSuccess() {
                answers.add("ok");
            }

            @Override
            public void onFailed() {
                answers.add("failed");
            }
        };
        PlatformSdk.requestPermissions(activity, "为了拍照，请允许使用相机权限", callback, Manifest.permission.CAMERA);
        assertEquals("为了拍照，请允许使用相机权限", toast());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        assertTrue(answers.isEmpty());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[failed]", answers.toString());

        // 已授予时不再询问系统
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PlatformSdk.requestPermissions(activity, "reason", callback, Manifest.permission.CAMERA);
        assertEquals("[failed, ok]", answers.toString());
    }

    private static void reply(HttpExchange ex, int code, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static HttpRequestCallback recorder(final List<String> events) {
        return new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                events.add("success " + result + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFailed(int code, String msg) {
                events.add("failed " + code + " " + msg);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
    }

    @Test
    public void httpRequestPostsJsonAndReportsServerErrors() throws Exception {
        final List<String> seen = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", ex -> {
            seen.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("encodeparams") + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply(ex, 200, "{\"code\":0}");
        });
        server.createContext("/busy", ex -> reply(ex, 503, "服务器繁忙"));
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            HashMap<String, Object> params = new HashMap<>();
            params.put("gameid", "1024");
            List<String> ok = new ArrayList<>();
            List<String> busy = new ArrayList<>();
            HttpRequest.getInstance().request(new HttpOption.Builder().setUrl(base + "/ok")
                    .setHeaders(HttpUtils.setEncodeHeaders("deviceid", "device_id")).build(), params, recorder(ok));
            HttpRequest.getInstance().request(new HttpOption.Builder().setUrl(base + "/busy").build(), params, recorder(busy));
            assertTrue(HttpRequest.getInstance().awaitPending(10000));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[POST deviceid,device_id {\"gameid\":\"1024\"}]", seen.toString());
            assertEquals("[success {\"code\":0} main=true, finish]", ok.toString());
            assertEquals("[failed 503 服务器繁忙, finish]", busy.toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void installTipDialogClosesOnDeny() {
        final List<String> clicks = new ArrayList<>();
        DLALInstallTipDialog tip = new DLALInstallTipDialog(activity).setLeftClickListener(() -> clicks.add("left"));
        tip.show();
        idle();
        assertEquals(tip, dialog());
        click("取消");
        assertFalse(tip.isShowing());
        assertEquals("[left]", clicks.toString());
    }
}

/*
 * Checks the device and system helpers that LuajHelper and PlatformFunction offer Lua, against
 * Robolectric shadows. System state such as build brand, battery, network, installed packages and
 * content providers is set through shadows before each call. Results are read back through
 * shadows, toasts, files or Lua callbacks. Picked acts as the document provider behind the folder
 * import test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortator.chinachess.PlatformFunction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

public class DeviceTest extends GameTestBase {

    @Test
    public void deviceFacts() throws Exception {
        // The brand is set first, so isVivo below reads it.
        ShadowBuild.setBrand("vivo");
        // A sticky broadcast with level 45 of scale 100, which gives 0.45.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        idle();

        assertEquals(Build.MODEL, LuajHelper.getModel());
        assertEquals(Build.BRAND + " " + Build.MODEL, LuajHelper.getDiveceName());
        assertEquals("1.0.0", LuajHelper.getVersion());
        assertEquals("1", LuajHelper.getVersionCode());
        assertEquals("com.lanse.chinachess", LuajHelper.getPackageName());
        // The expected value is the MD5 of those two bytes as 32 hex digits. %032x keeps leading
        // zeros that BigInteger would drop.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(new byte[]{10, 11})));
        assertEquals(md5, LuajHelper.getApkSignatureMd5());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), LuajHelper.getAndroidSDkInt());
        assertNotNull(LuajHelper.getMobileId());
        assertTrue(PlatformFunction.getNumCores() >= 1);
        assertEquals(1f, PlatformFunction.getFontSize(), 0f);
        assertEquals(0.45f, PlatformFunction.getBatteryLevel(), 0.001f);
        // A broadcast without level and scale leaves the last reading, 0.45, in place.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        idle();
        assertEquals(0.45f, PlatformFunction.getBatteryLevel(), 0.001f);
        assertTrue(LuajHelper.isVivo());
        assertFalse(PlatformFunction.hasHwNotch());
    }

    @Test
    public void networkStatusFollowsWifiThenMobile() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // WiFi connected gives status 1.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(LuajHelper.isLocalWiFiAvailable());
        assertEquals(1, LuajHelper.getInternetConnectionStatus());

        // WiFi down and mobile up gives status 2.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(LuajHelper.isInternetConnectionAvailable());
        assertEquals(2, LuajHelper.getInternetConnectionStatus());
    }

    @Test
    public void openingThingsLaunchesInstalledAppsElseTheStore() {
        ShadowActivity shadow = shadowOf(activity);
        PlatformFunction.openUrl("https://example.com/rules");
        // openUrl starts an activity whose data is the given URI.
        assertEquals(Uri.parse("https://example.com/rules"), shadow.getNextStartedActivity().getData());

        PackageInfo friend = new PackageInfo();
        friend.packageName = "com.friend.game";
        // Installing the package plus a launcher entry for it makes it both present and openable.
        shadowOf(activity.getPackageManager()).installPackage(friend);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.friend.game";
        main.activityInfo.name = "com.friend.game.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.friend.game"), main);
        assertTrue(LuajHelper.canOpenApplication("com.friend.game"));
        assertTrue(LuajHelper.checkApkExist("com.friend.game"));
        assertFalse(LuajHelper.checkApkExist("com.absent.game"));
        LuajHelper.openApplication("com.friend.game", "");
        idle();
        assertEquals("com.friend.game", shadow.getNextStartedActivity().getComponent().getPackageName());

        // An absent package opens the store instead.
        LuajHelper.openApplication("com.absent.game", "");
        idle();
        Intent store = shadow.getNextStartedActivity();
        assertEquals("com.bbk.appstore", store.getPackage());

        // With checkActivities on, starting an intent that no activity resolves throws.
        // joinQQGroup survives that case and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PlatformFunction.joinQQGroup("bad-key");
        assertNotNull(toast());
    }

    @Test
    public void dialogsShakeAndSecureScreen() {
        PlatformFunction.showMsgDialog("棋局已保存");
        idle();
        assertEquals("棋局已保存", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());

        PlatformFunction.createRepeateDialog();
        idle();
        // Retry sends repeat_unzip with an empty argument.
        click("重试");
        assertEquals("", lua("Java_call_repeat_unzip"));

        PlatformFunction.shake();
        // shake vibrates for 300 ms.
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        PlatformFunction.setScreenSecureEnabled(true);
        idle();
        // FLAG_SECURE is set on the window and then cleared again.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        PlatformFunction.setScreenSecureEnabled(false);
        idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void fileContentRoundTripAndMissingFile() {
        LuajHelper.saveFileContent("setting", "{\"sound\":1}");
        assertEquals("{\"sound\":1}", LuajHelper.getFileContent("setting"));
        // A missing file reads as an empty string.
        assertEquals("", LuajHelper.getFileContent("absent.json"));
    }

    /** A document provider as the system picker hands out: name, type and the bytes. */
    public static class Picked extends TestProvider {
        /**
         * The file location, static so the test can set it before setupContentProvider builds the
         * instance.
         */
        static File dir;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row: the mime_type column gets a generic binary type, and every other
            // column the URI's last segment, so each picked name is that segment.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals("mime_type") ? "application/octet-stream" : uri.getLastPathSegment();
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every URI opens the same file, dir/record, so each copy gets the same bytes.
            return ParcelFileDescriptor.open(new File(dir, "record"), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Test
    public void chessRecordsAreCopiedSkippingTempAndEscapingNames() throws IOException {
        Picked.dir = activity.getCacheDir();
        try (FileOutputStream out = new FileOutputStream(new File(Picked.dir, "record"))) {
            out.write("1. 炮二平五".getBytes(StandardCharsets.UTF_8));
        }
        Robolectric.setupContentProvider(Picked.class, "picker");

        LuajHelper.openSelectFolder("content://picker/root");
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // Request code 11 marks the picker's result.
        assertEquals(11, picker.requestCode);

        // A cancelled pick sends nothing to Lua.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(lua("Java_call_open_folder"));

        Intent result = new Intent();
        // Four picks: game.pgn, temp.xqf, one whose last segment decodes to ../../escape.pgn, and
        // notes.txt.
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://picker/game.pgn"));
        clip.addItem(new ClipData.Item(Uri.parse("content://picker/temp.xqf")));
        clip.addItem(new ClipData.Item(Uri.parse("content://picker/..%2F..%2Fescape.pgn")));
        clip.addItem(new ClipData.Item(Uri.parse("content://picker/notes.txt")));
        result.setClipData(clip);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        idle();

        // Only game.pgn is counted and copied, with the record's bytes, into dirs/本地棋谱合集, and that
        // folder holds nothing else.
        assertEquals("{\"filenum\":\"1\"}", lua("Java_call_open_folder"));
        File dir = new File(activity.getFilesDir(), "dirs/本地棋谱合集");
        assertEquals("1. 炮二平五", new String(Files.readAllBytes(new File(dir, "game.pgn").toPath()), StandardCharsets.UTF_8));
        assertEquals(1, dir.list().length);
    }

    @Test
    public void luaPrintAndGameFlags() {
        PlatformFunction.luaPrint("走子");
        // luaPrint logs the text under the luaprint: tag.
        assertEquals("走子", ShadowLog.getLogsForTag("luaprint:").get(0).msg);
        LuajHelper.setVivoStart(true);
        LuajHelper.setIsCancle(1);
        assertTrue(LuajHelper.getVivoStart());
        assertEquals(1, LuajHelper.getIsCancle());
    }

    @Test
    public void versionUpdateAsksTheServerThenInstallsTheDownload() throws Exception {
        PlatformFunction.checkVersionUpdate();
        idle();
        assertTrue(lua("Java_call_check_update").contains("\"hasUpdate\":true"));

        File apk = new File(activity.getExternalCacheDir(), "update.apk");
        // Polls up to 50 times at 100 ms, about 5 s, for the download. The loop ends either way
        // and does not assert that the file exists.
        for (int i = 0; i < 50 && !apk.exists(); i++) {
            Thread.sleep(100);
        }
        PlatformFunction.startVersionUpdate();
        // The install intent carries the package-archive MIME type.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void noUpdateWhenTheServerHasNoneAndNothingToInstall() {
        // The server answers this check with no update.
        CheckUpdate.doCheckUpdate("10086", "2", "com.lanse.chinachess", "");
        idle();
        assertTrue(lua("Java_call_check_update").contains("\"hasUpdate\":false"));

        PlatformFunction.startVersionUpdate();
        idle();
        // With nothing to install, startVersionUpdate sends install_update_fail and starts no
        // activity.
        assertEquals("", lua("Java_call_install_update_fail"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.core.network.HttpRequest;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import gameserver.GameServer;

/** Starts the game as Android does, agrees to the privacy dialog, and reads what reached Lua. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected AppActivity activity;
    private static long lastClick;

    @Before
    public void startGame() throws Exception {
        // FileProvider caches its folders statically, while each test has new data folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        GameServer.start();
        activity = launch();
        click("同意");
    }

    protected static AppActivity launch() {
        signPackage();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AppActivity started = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        idle();
        return started;
    }

    /** An installed package always carries its signing certificate; Robolectric's has none. */
    private static void signPackage() {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(name).signatures = new Signature[]{new Signature("0a0b")};
    }

    /** Runs the main looper and waits for requests in flight until both are quiet. */
    protected static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            HttpRequest.getInstance().awaitPending(5000);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (shadowOf(Looper.getMainLooper()).isIdle()) {
                    return;
                }
            }
        }
    }

    /** The last value sent to the Lua function, or null when none was. */
    protected static String lua(String name) {
        String value = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            if (item.msg.startsWith(name + " ")) {
                value = item.msg.substring(name.length() + 1);
            }
        }
        return value;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the shown view with that text: in the newest showing dialog first, then the activity. */
    protected static void click(String text) {
        View view = null;
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0 && view == null; i--) {
            if (dialogs.get(i).isShowing()) {
                view = find(dialogs.get(i).getWindow().getDecorView(), text);
            }
        }
        if (view == null && AppActivity.sInstance != null) {
            view = find(AppActivity.sInstance.getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("no shown view with text " + text);
        }
        // A user's taps are apart: the SDK drops a second tap within 500 ms (clock or wall time).
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        long wait = 510 - (System.currentTimeMillis() - lastClick);
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastClick = System.currentTimeMillis();
        view.performClick();
        idle();
    }

    static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

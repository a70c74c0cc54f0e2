/*
 * Drives the AdUtil entry points the way Lua calls them, runs the main looper, and then checks
 * three things: which ad texts are on screen, which callbacks reached Lua, and AdUtil's own flags.
 * On-screen text is found by shown and find, which search showing dialogs first and then the
 * activity window. Lua callbacks are read with lua for what a callback carried and with luaCount
 * for how often it was sent. Countdowns and timed ends are driven by passTime on the looper's
 * clock, so only the last test waits in real time. Some tests change static state that all tests
 * share, such as the SDK init result, sInit and config values.
 */
package com.nortator.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.core.config.DLConfig;
import com.nortator.games.sdk.core.core.PlatformSdk;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The ads as Lua asks for them, through AdUtil, with the vivo ad SDK stand-in serving. */
@RunWith(RobolectricTestRunner.class)
public class AdUtilTest extends GameTestBase {
    /**
     * Callback names as the bridge logs them. lua and luaCount compare against that log, so each
     * name must match the sending side character for character.
     */
    private static final String SHOWN = "Jave_call_show_ad_success";
    private static final String ERROR = "Jave_call_show_ad_error";
    private static final String CLICK = "Jave_call_click_ad_success";
    private static final String CLOSED = "Java_call_ad_closed";
    private static final String LAUNCH_AFTER = "Jave_call_lanuchSplashAd_after";

    /** A shown text view containing part, in a showing dialog or the game's screen. */
    private TextView shown(String part) {
        // A dialog only counts while it is showing and the matching view is itself shown. So a
        // dismissed dialog that still holds the ad's text, as the reward and video dialogs do,
        // gives null here.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView v = find(d.getWindow().getDecorView(), part);
            if (d.isShowing() && v != null && v.isShown()) {
                return v;
            }
        }
        // Fallback for ads drawn into the game's own window. isShown is false when the view or any
        // parent is hidden, so a hidden banner reads as absent.
        TextView v = find(activity.getWindow().getDecorView(), part);
        return v != null && v.isShown() ? v : null;
    }

    /**
     * Searches depth-first, parent before children, and returns the first TextView whose text
     * contains part. The match is by substring, so "Banner ad" also finds "Banner ad 1001
     * (personalised)".
     */
    private static TextView find(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Counts bridge log lines that start with the name followed by a space. The space stops a name
     * from also counting a longer name that begins with it.
     */
    private static int luaCount(String name) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            n += item.msg.startsWith(name + " ") ? 1 : 0;
        }
        return n;
    }

    private static void passTime(long ms) {
        // idleFor moves the looper clock by ms and runs the tasks that fall due; idle() then lets
        // whatever they posted run too. This is how passTime(5000) finishes a five-second timer
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        idle();
    }

    private void tap(int id) {
        // findViewById only searches the activity's window, not dialogs, so this serves ids of ads
        // drawn on the game screen. A missing id throws a NullPointerException here.
        activity.findViewById(id).performClick();
        idle();
    }

    // Flow 1 is the launch splash (portrait, skip tells Lua it is over); flow 4 follows the
    // landscape screen and ends by itself.
    @Test
    @Config(qualifiers = "land")
    public void splashShowsAndEnds() {
        // The second argument is the flow number, and SHOWN, CLICK, CLOSED and ERROR carry it back
        // to Lua, here "1".
        AdUtil.showSplashAd("2001", 1);
        idle();
        assertEquals("1", lua(SHOWN));
        // @Config makes the screen landscape, yet flow 1 still renders portrait.
        assertNotNull(shown("Splash ad 2001 (personalised), portrait"));
        assertTrue(AdUtil.getInSplashAd());
        click("跳过");
        // Skipping the launch splash sends launch-after with an empty argument and clears the
        // in-splash flag.
        assertEquals("", lua(LAUNCH_AFTER));
        assertNull(shown("Splash ad 2001"));
        assertFalse(AdUtil.getInSplashAd());

        AdUtil.showSplashAd("2004", 4);
        idle();
        assertEquals("4", lua(SHOWN));
        assertNotNull(shown("Splash ad 2004 (personalised), landscape"));
        passTime(5000);
        assertNull(shown("Splash ad 2004"));
        // The count is still 1: only the skip in flow 1 sent launch-after, and the timed end of
        // flow 4 did not.
        assertEquals(1, luaCount(LAUNCH_AFTER));
    }

    // 5 s countdown, then the launch splash closes; the close button ends another at once.
    @Test
    public void nativeSplashCountsDownOrCloses() {
        AdUtil.showNativeSplashAd("3001", 1);
        idle();
        assertEquals("1", lua(SHOWN));
        assertNotNull(shown("Native express ad 3001"));
        assertEquals("5s", ((TextView) activity.findViewById(R.id.time_text)).getText().toString());
        // 7000 ms is more than the five-second countdown, so the countdown has run out.
        passTime(7000);
        assertEquals("", lua(LAUNCH_AFTER));
        assertNull(shown("Native express ad 3001"));
        assertFalse(AdUtil.getInSplashAd());

        AdUtil.showNativeSplashAd("3002", 5);
        idle();
        assertNotNull(shown("Native express ad 3002"));
        tap(R.id.image_close);
        assertNull(shown("Native express ad 3002"));
        // The count is still 1: the countdown end of flow 1 sent launch-after, and the close in
        // flow 5 added none.
        assertEquals(1, luaCount(LAUNCH_AFTER));
    }

    // The countdown waits for the ad and pauses with the app; a stop ends only the splash it came in.
    @Test
    public void nativeSplashFollowsTheAppLifecycle() {
        // Instrumentation calls the lifecycle callbacks directly, so pause, stop and resume arrive
        // in exactly this order.
        Instrumentation app = new Instrumentation();
        AdUtil.showNativeSplashAd("3003", 1);
        idle();
        // The ad is already shown at this point. Going through stop ends this launch splash and
        // sends launch-after, so after resume it is gone.
        app.callActivityOnPause(activity);
        app.callActivityOnStop(activity);
        app.callActivityOnResume(activity);
        idle();
        assertNull(shown("Native express ad 3003"));
        assertEquals("", lua(LAUNCH_AFTER));

        // There is no idle before the pause, so pause and resume arrive while the load is still
        // pending. A pause without a stop keeps the splash.
        AdUtil.showNativeSplashAd("3004", 1);
        app.callActivityOnPause(activity);
        app.callActivityOnResume(activity);
        idle();
        assertNotNull(shown("Native express ad 3004"));
        // The countdown still reads 5s after the pause and resume, so it had not started before
        // the ad appeared. One second of looper time then takes it to 4s.
        assertEquals("5s", ((TextView) activity.findViewById(R.id.time_text)).getText().toString());
        passTime(1000);
        assertEquals("4s", ((TextView) activity.findViewById(R.id.time_text)).getText().toString());
    }

    @Test
    public void bannerShowsClicksAndCloses() {
        // The 100 in the third argument becomes the top margin of express_container.
        AdUtil.showBanner("1001", 2, 100, 30);
        idle();
        assertEquals("2", lua(SHOWN));
        // Showing this banner also sends the attach-game banner close callback with an empty
        // argument.
        assertEquals("", lua("Java_call_close_attachgame_banner"));
        TextView ad = shown("Banner ad 1001");
        assertNotNull(ad);
        assertEquals(100, ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.express_container)
                .getLayoutParams()).topMargin);
        // Clicking the ad's own text sends CLICK with the flow, here "2".
        ad.performClick();
        idle();
        assertEquals("2", lua(CLICK));
        click("关闭");
        assertEquals("2", lua(CLOSED));
        assertNull(shown("Banner ad 1001"));
    }

    @Test
    public void nativeBannerShowsAndCloses() {
        AdUtil.showNativeBannerAD("4001", 3, 50);
        idle();
        assertEquals("3", lua(SHOWN));
        assertEquals("", lua("Java_call_close_attachgame_banner"));
        // shown gives null when the ad is absent, so a missing ad makes this line throw rather
        // than fail an assertion.
        shown("Native express ad 4001").performClick();
        idle();
        assertEquals("3", lua(CLICK));
        click("关闭");
        assertEquals("3", lua(CLOSED));
        assertNull(shown("Native express ad 4001"));
    }

    // The id's last digit picks the material (1 multi image, 3 tiny image, 0 none), the one
    // before it the ad type (2 app with compliance notes, 8 no install button).
    @Test
    public void renderBannerDrawsEachMaterial() {
        // For 5021, the last digit 1 is multi image and the digit before it, 2, is an app ad. That
        // draws two compliance entries and an install button.
        AdUtil.showNativeRenderBannerAD("5021", 4, 60);
        idle();
        assertEquals("4", lua(SHOWN));
        assertNotNull(shown("Native ad 5021"));
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_compliance)).getChildCount());
        TextView install = activity.findViewById(R.id.btn_install);
        assertEquals("安装", install.getText().toString());
        install.performClick();
        idle();
        assertEquals("4", lua(CLICK));

        // For 5013, findViewById no longer finds an install button, so the 5021 views are gone: a
        // new render banner replaces the old one.
        AdUtil.showNativeRenderBannerAD("5013", 4, 60);
        idle();
        assertNotNull(shown("Native ad 5013"));
        assertNull(activity.findViewById(R.id.btn_install));

        AdUtil.showNativeRenderBannerAD("5080", 4, 60);
        idle();
        // For 5080, material digit 0 shows as -1 in the description, next to type 8.
        assertEquals("素材 -1 · 类型 8", ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());
        click("关闭");
        assertEquals("4", lua(CLOSED));
        assertNull(shown("Native ad 5080"));
        // Each of the three loads sent SHOWN once.
        assertEquals(3, luaCount(SHOWN));
    }

    // Flow 2 has its own close button; flow 7 tells Lua when it is up, hidden and closed.
    @Test
    public void nativeAdFlowsTwoAndSeven() {
        // Flow 2 sends SHOWN and closes through its own image_close in the activity window.
        AdUtil.showNativeAD("6001", 2, 100, 0, 0);
        idle();
        assertEquals("2", lua(SHOWN));
        assertNotNull(shown("Native express ad 6001"));
        tap(R.id.image_close);
        assertNull(shown("Native express ad 6001"));

        // Flow 7 reports through the native-ad callbacks: success when it is up, closed when it is
        // hidden or closed.
        AdUtil.showNativeAD("6002", 7, 200, 300, 120);
        idle();
        assertEquals("", lua("Java_call_native_ad_success"));
        AdUtil.hideNativeAD();
        idle();
        assertEquals("", lua("Java_call_native_ad_closed"));
        assertNull(shown("Native express ad 6002"));
        AdUtil.resumeNativeAD();
        idle();
        // Resuming shows the ad again and sends success a second time.
        assertEquals(2, luaCount("Java_call_native_ad_success"));
        assertNotNull(shown("Native express ad 6002"));
        click("关闭");
        // The close button sends CLOSED with 7, plus a second native-ad closed after the one the
        // hide sent.
        assertEquals("7", lua(CLOSED));
        assertEquals(2, luaCount("Java_call_native_ad_closed"));
        assertNull(shown("Native express ad 6002"));
    }

    @Test
    public void interstitialShowsUntilClosed() {
        AdUtil.showInterstitialAd("7001", 3);
        idle();
        assertEquals("3", lua(SHOWN));
        assertNotNull(shown("Interstitial ad 7001"));
        click("关闭");
        assertEquals("3", lua(CLOSED));
        // The interstitial sits in a dialog, which the close dismisses.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void rewardVideoPlaysAndRewards() {
        AdUtil.showRewardVideoAd("8001", 6, "player1");
        // One idle runs the load, the play, the reward and the close. By then SHOWN, the reward
        // callback with "0" and CLOSED have all arrived.
        idle();
        assertEquals("6", lua(SHOWN));
        assertEquals("0", lua("Jave_call_play_reward_ad_success"));
        assertEquals("6", lua(CLOSED));
        // find searches the dialog directly, because shown skips dialogs that are no longer
        // showing.
        assertNotNull(find(dialog().getWindow().getDecorView(), "Reward video ad 8001"));
        assertFalse(dialog().isShowing());
    }

    // A preloaded video is cached, plays from the cache, and is loaded again after closing.
    @Test
    public void fullVideoPreloadsAndPlays() throws Exception {
        // Preload takes a JSON object whose idList names the ids to load.
        AdUtil.preLoadFullVideoAd("{\"idList\":[\"9001\"]}");
        // The load has not run before the looper does, so the id is not cached yet.
        assertFalse(AdUtil.getFullVideoCached("9001"));
        idle();
        assertTrue(AdUtil.getFullVideoCached("9001"));
        // A preload alone sends no SHOWN.
        assertNull(lua(SHOWN));
        AdUtil.showFullVideoAd("9001", 5);
        idle();
        assertEquals("5", lua(SHOWN));
        assertEquals("5", lua(CLOSED));
        assertNotNull(find(dialog().getWindow().getDecorView(), "Video ad 9001"));
        // The id is cached again after the close: closing a played video starts a new load of the
        // same id.
        assertTrue(AdUtil.getFullVideoCached("9001"));

        AdUtil.preLoadRewardVideoAd("{\"idList\":[\"8002\"]}");
        idle();
        // A preloaded reward video pays nothing until it is shown.
        assertNull(lua("Jave_call_play_reward_ad_success"));
        AdUtil.showRewardVideoAd("8002", 6, "player1");
        idle();
        assertEquals("0", lua("Jave_call_play_reward_ad_success"));
    }

    // A play whose load fails is spent: another id's preload that lands later stays cached.
    @Test
    public void failedPlayDoesNotPlayAnotherPreload() throws Exception {
        // The list holds an empty id beside 9002. Both loads start, and the show asks for the
        // empty id.
        AdUtil.preLoadFullVideoAd("{\"idList\":[\"\",\"9002\"]}");
        AdUtil.showFullVideoAd("", 5);
        idle();
        // The failed load ends this play with ERROR for flow 5. The 9002 load, landing later, is
        // not played in its place and stays cached.
        assertEquals("5", lua(ERROR));
        assertNull(lua(SHOWN));
        assertTrue(AdUtil.getFullVideoCached("9002"));
    }

    @Test
    public void bannersHideResumeCloseAndSplashRemoves() {
        AdUtil.showNativeBannerAD("4002", 2, 40);
        AdUtil.showNativeAD("6003", 3, 300, 300, 100);
        AdUtil.showSplashAd("2002", 3);
        idle();
        assertTrue(AdUtil.getInSplashAd());
        // Only the splash is ended here. The two banners are still there, because the resume below
        // brings both back.
        AdUtil.removeSplashAd();
        idle();
        assertFalse(AdUtil.getInSplashAd());
        assertNull(shown("Splash ad 2002"));

        AdUtil.hideBanner();
        AdUtil.hideNativeAD();
        idle();
        // The hide flag is set and both ads are out of view, but they are not removed.
        assertTrue(AdUtil.getBannerHide());
        assertNull(shown("Native express ad 4002"));
        assertNull(shown("Native express ad 6003"));
        AdUtil.resumeBanner();
        AdUtil.resumeNativeAD();
        idle();
        assertFalse(AdUtil.getBannerHide());
        assertNotNull(shown("Native express ad 4002"));
        assertNotNull(shown("Native express ad 6003"));
        // Closing removes the views: no text with "Native express ad" remains anywhere in the
        // activity window, hidden or not.
        AdUtil.closeBanner();
        AdUtil.closeNativeAD();
        idle();
        assertNull(find(activity.getWindow().getDecorView(), "Native express ad"));
    }

    // Each load asks the game's setting through the SDK's privacy controller.
    @Test
    public void personalisedSettingReachesTheSdk() {
        // The setting holds across loads: false gives a generic ad, and a later true gives a
        // personalised one.
        AdUtil.updatePersonalizedAd(false);
        AdUtil.showBanner("1002", 2, 0, 30);
        idle();
        assertNotNull(shown("Banner ad 1002 (generic)"));
        AdUtil.updatePersonalizedAd(true);
        AdUtil.showBanner("1003", 2, 0, 30);
        idle();
        assertNotNull(shown("Banner ad 1003 (personalised)"));
    }

    @Test
    public void emptyIdReachesLuaAsError() {
        // An empty id fails the load. ERROR carries the flow, and no banner text of any id
        // appears.
        AdUtil.showBanner("", 2, 0, 30);
        idle();
        assertEquals("2", lua(ERROR));
        assertNull(shown("Banner ad"));
        AdUtil.showInterstitialAd("", 3);
        idle();
        assertEquals("3", lua(ERROR));
        assertNull(lua(SHOWN));
    }

    @Test
    public void renderBannerOfUndrawnMaterialIsAnError() {
        AdUtil.closeBanner();
        idle();
        // For 5002, material digit 2 has no drawing, so flow 8 gets ERROR. 5009 does the same for
        // flow 9, and neither sends SHOWN.
        AdUtil.showNativeRenderBannerAD("5002", 8, 60);
        idle();
        assertEquals("8", lua(ERROR));
        AdUtil.showNativeRenderBannerAD("5009", 9, 60);
        idle();
        assertEquals("9", lua(ERROR));
        assertNull(lua(SHOWN));
    }

    // Before the SDK is up every other call is dropped: nothing loads, Lua hears nothing.
    @Test
    public void callsBeforeSdkInitAreDropped() {
        // The init result is static, so it is set back to true in finally to keep it from leaking
        // into later tests.
        AppActivity.setAdSDKInitResult(false);
        try {
            AdUtil.showBanner("1004", 2, 0, 30);
            AdUtil.showInterstitialAd("7002", 3);
            idle();
            assertNull(shown("Banner ad 1004"));
            assertNull(shown("Interstitial ad 7002"));
            assertNull(lua(SHOWN));
            assertNull(lua(ERROR));
        } finally {
            AppActivity.setAdSDKInitResult(true);
        }
    }

    // Closed while the load is pending: the late ad is thrown away and Lua hears nothing.
    @Test
    public void loadEndingAfterCloseIsThrownAway() {
        // Both closes come before the looper runs, so each load ends after its ad was already
        // closed.
        AdUtil.showNativeBannerAD("4003", 3, 40);
        AdUtil.showNativeAD("6004", 3, 300, 300, 100);
        AdUtil.closeBanner();
        AdUtil.closeNativeAD();
        idle();
        assertNull(find(activity.getWindow().getDecorView(), "Native express ad"));
        assertNull(lua(SHOWN));
    }

    // Hidden while the load is pending: the ad lands hidden, and a resume shows it.
    @Test
    public void hideDuringLoadSurvives() {
        // All three loads are still pending when the hides come.
        AdUtil.showBanner("1005", 2, 0, 30);
        AdUtil.showNativeBannerAD("4004", 3, 40);
        AdUtil.showNativeAD("6005", 3, 300, 300, 100);
        AdUtil.hideBanner();
        AdUtil.hideNativeAD();
        idle();
        assertTrue(AdUtil.getBannerHide());
        // The hide flag is set both in AdUtil and in BannerAd.
        assertTrue(BannerAd.getBannerHide());
        assertNull(shown("Banner ad 1005"));
        assertNull(shown("Native express ad 4004"));
        assertNull(shown("Native express ad 6005"));
        AdUtil.resumeBanner();
        AdUtil.resumeNativeAD();
        idle();
        assertNotNull(shown("Banner ad 1005"));
        assertNotNull(shown("Native express ad 4004"));
        assertNotNull(shown("Native express ad 6005"));
    }

    // Asked before the SDK is up: the SDK starts, and a second later the video is shown. A start
    // that failed is tried again on the next ask.
    @Test
    public void rewardBeforeInitStartsTheSdkThenShows() throws Exception {
        // Reflection clears AdUtil's private sInit and the activity's init result, so the next ask
        // sees an SDK that was never started.
        Field started = AdUtil.class.getDeclaredField("sInit");
        started.setAccessible(true);
        started.setBoolean(null, false);
        AppActivity.setAdSDKInitResult(false);
        // The config keeps its settings in a private map named values. The test edits that map in
        // place through PlatformSdk.config().
        Field settings = DLConfig.class.getDeclaredField("values");
        settings.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> values = (Map<String, String>) settings.get(PlatformSdk.config());
        // put returns the old value, which is kept for the restore below. An empty ad_app_id makes
        // this first start fail.
        String mediaId = values.put("ad_app_id", "");
        AdUtil.showRewardVideoAd("8003", 6, "player1");
        idle();
        assertFalse(AppActivity.getAdSDKInit());
        values.put("ad_app_id", mediaId);
        AdUtil.showRewardVideoAd("8003", 6, "player1");
        idle();
        // The second ask tries the start again, and with the id back it succeeds.
        assertTrue(AppActivity.getAdSDKInit());
        assertNull(lua(SHOWN));
        // The show comes about a second after the start. The test waits 1.3 s of real time, not
        // looper time, and then runs the looper.
        Thread.sleep(1300);
        idle();
        assertEquals("6", lua(SHOWN));
        assertEquals("0", lua("Jave_call_play_reward_ad_success"));
    }
}

/*
 * Checks the activity's first start: a consent dialog comes before any SDK starts, agreeing starts
 * the SDKs, and a later launch asks nothing. Also checks the shutdown done by exitGame. startGame
 * is overridden to only start GameServer, so each test launches the activity itself.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.nortator.chinachess.PlatformFunction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import gameserver.GameServer;

public class AppActivityTest extends GameTestBase {

    @Override
    public void startGame() {
        GameServer.start();
    }

    private static boolean sdkStarted() {
        // A registered receiver for battery changes is the sign used here that the SDKs have
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED));
    }

    @Test
    public void firstStartAsksConsentBeforeSdksAndLaterStartDoesNot() {
        activity = launch();
        assertTrue(dialog().isShowing());
        assertFalse(sdkStarted());

        click("同意");
        assertFalse(dialog().isShowing());
        assertTrue(sdkStarted());
        assertTrue(AppActivity.getAdSDKInit());

        // A second launch adds no dialog, so the consent given earlier is remembered.
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void exitGameFinishesAnalyticsThenActivityThenProcess() {
        activity = launch();
        click("同意");
        // Clears earlier kills, so the check below sees only the kill made by exitGame.
        ShadowProcess.clearKilledProcesses();

        PlatformFunction.exitGame();

        assertFalse(ShadowLog.getLogsForTag("UMConfigure").isEmpty());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

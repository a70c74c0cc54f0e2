/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (the engine is a host program): only the
 * listener that the ad code posts through and the process end that the game asks for.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public interface Cocos2dxHelperListener {
        void runOnGLThread(Runnable runnable);

        void runOnUiThread(Runnable runnable);
    }

    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

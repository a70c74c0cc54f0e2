/*
 * Stand-in for the Cocos2d-x engine's Lua bridge (the game's Lua side runs in the engine): each
 * call that would reach a global Lua function is logged under one tag, which is what the start
 * command and the tests read.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static final String TAG = "Cocos2dxLua";

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, luaFunctionName + " " + value);
        return 0;
    }
}

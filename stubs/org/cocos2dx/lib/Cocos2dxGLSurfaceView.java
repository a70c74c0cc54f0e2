/*
 * Stand-in for the Cocos2d-x engine's GL surface (the engine is a host program and a renderer):
 * a plain focusable view that takes the game's place on screen.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    private static Cocos2dxGLSurfaceView sInstance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x6b, 0x3e, 0x1e));
        setFocusable(true);
        setFocusableInTouchMode(true);
        sInstance = this;
    }

    public static void requestGLSurfaceViewFocus() {
        if (sInstance != null) {
            sInstance.requestFocus();
        }
    }
}

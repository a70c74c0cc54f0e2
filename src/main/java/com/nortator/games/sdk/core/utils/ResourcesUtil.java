/*
 * Looks up resource ids by name at runtime in the app's own package. getId alone uses the context
 * stored by init, and every lookup returns 0 when that context is missing.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;

/**
 * 按名称查找应用包内的资源
 */
public class ResourcesUtil {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static int getStyle(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    // 需先 init
    public static int getId(String name) {
        return get(appContext, name, "id");
    }

    private static int get(Context context, String name, String type) {
        if (context == null) {
            return 0;
        }
        // getIdentifier returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

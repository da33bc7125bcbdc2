package com.talroto.sdk.msdk.utils;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK works inside any app package.
 */
public class LayoutUtil {
    public static int getIdByName(String name, String type, String packageName, Context context) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static int getIdByName(String name, String type, Context context) {
        return getIdByName(name, type, context.getPackageName(), context);
    }
}

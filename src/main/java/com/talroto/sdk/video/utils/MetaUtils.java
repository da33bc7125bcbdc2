package com.talroto.sdk.video.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads manifest meta-data as strings. A missing value gives "".
 */
public class MetaUtils {

    /**
     * Application meta-data of any type, as a String.
     */
    public static String getStrMeta(Context context, String name) {
        try {
            return toStr(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData, name);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The activity's own meta-data, as a String.
     */
    public static String getActMetaStr(Activity activity, String name) {
        try {
            return toStr(activity.getPackageManager().getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA).metaData, name);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    private static String toStr(Bundle metaData, String name) {
        // Bundle.get keeps any value type (string, int, boolean, float).
        Object value = metaData == null ? null : metaData.get(name);
        return value == null ? "" : String.valueOf(value);
    }
}

/*
 * Returns three manifest meta-data values through MetaUtils, and keeps a single popup_game_shown
 * flag in the private preferences file named by PREFS.
 */
package com.talroto.sdk.msdk.model.init;

import android.content.Context;

import com.talroto.sdk.video.utils.MetaUtils;

/**
 * The app and channel ids from the manifest, and whether the popup game was already shown.
 */
public class SDKDataConfig {
    /**
     * Separate from the login preferences file, so the two sets of keys never collide.
     */
    private static final String PREFS = "talroto_sdk_data";

    public static String getAppID(Context context) {
        return MetaUtils.getStrMeta(context, "talroto_app_id");
    }

    public static String getCCHID(Context context) {
        return MetaUtils.getStrMeta(context, "talroto_cch_id");
    }

    public static String getAPPCCHID(Context context) {
        return MetaUtils.getStrMeta(context, "talroto_app_cch_id");
    }

    public static boolean getIsShowPopupGame(Context context) {
        // false until setIsShowPopupGame has stored a value.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("popup_game_shown", false);
    }

    public static void setIsShowPopupGame(Context context, boolean shown) {
        // apply writes to disk in the background, but the next read in this process already sees
        // the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("popup_game_shown", shown).apply();
    }
}

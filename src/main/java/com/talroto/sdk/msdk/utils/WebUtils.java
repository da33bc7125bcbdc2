package com.talroto.sdk.msdk.utils;

import android.content.Context;
import android.net.Uri;

import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;

public class WebUtils {
    /** Adds the app and channel ids and the logged-in user's uid and token to a page url. */
    public static String constructWebUrlParam(Context context, String url) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("appid", SDKDataConfig.getAppID(context))
                .appendQueryParameter("cchid", SDKDataConfig.getCCHID(context))
                .appendQueryParameter("app_cch_id", SDKDataConfig.getAPPCCHID(context))
                .appendQueryParameter("uid", LoginDataConfig.getLoginUid(context))
                .appendQueryParameter("token", LoginDataConfig.getLoginToken(context))
                .build().toString();
    }
}

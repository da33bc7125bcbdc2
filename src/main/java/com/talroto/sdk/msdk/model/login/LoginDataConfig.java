/*
 * Stores login and account strings in the private preferences file talroto_login_data. Each getter
 * returns "" for a key that was never stored. Each setter goes through put, whose apply writes to
 * disk in the background while the next read already sees the new value. The stored token and
 * uinfo are what TalroToGameSDK.login and FTHttpUtils.buildUinfoUrl send to the server.
 */
package com.talroto.sdk.msdk.model.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user and the last saved account, kept in SharedPreferences.
 */
public class LoginDataConfig {
    private static final String PREFS = "talroto_login_data";

    /**
     * Looked up on every call; Android returns the same cached instance for the same file name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getLoginUname(Context context) {
        return prefs(context).getString("login_uname", "");
    }

    public static void setLoginUname(Context context, String uname) {
        put(context, "login_uname", uname);
    }

    public static String getLoginToken(Context context) {
        return prefs(context).getString("login_token", "");
    }

    public static void setLoginToken(Context context, String token) {
        put(context, "login_token", token);
    }

    public static String getLoginUid(Context context) {
        return prefs(context).getString("login_uid", "");
    }

    public static void setLoginUid(Context context, String uid) {
        put(context, "login_uid", uid);
    }

    public static String getLoginUinfo(Context context) {
        // Read by buildUinfoUrl, which URL-encodes it as a query value.
        return prefs(context).getString("login_uinfo", "");
    }

    public static void setLoginUinfo(Context context, String uinfo) {
        put(context, "login_uinfo", uinfo);
    }

    public static void setAccountUname(Context context, String vname) {
        put(context, "account_uname", vname);
    }

    /**
     * Stored exactly as given; nothing is transformed here.
     */
    public static void setAccountPwd(Context context, String zippedPwd) {
        put(context, "account_pwd", zippedPwd);
    }
}

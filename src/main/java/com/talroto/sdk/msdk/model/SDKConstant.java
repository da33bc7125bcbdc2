package com.talroto.sdk.msdk.model;

/**
 * What the server's init and login answers set for the rest of the SDK. Strings are never null.
 */
public class SDKConstant {
    public static String gameKey = "";
    public static String loginNoticeFlag = "0";
    public static String loginNoticeUrl = "";
    public static String popup_game_flag = "0";
    public static String popup_game_url = "";
    public static String popup_game_gift_code = "";
    public static String review_game_flag = "0";
    public static String review_game_url = "";
    public static String agreementUrl = "";
    public static String policyUrl = "";
    public static int isAdUser = 0;
    public static boolean isLoginYQSDK = false;
}

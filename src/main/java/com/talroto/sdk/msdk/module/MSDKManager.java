package com.talroto.sdk.msdk.module;

import android.content.Context;

import com.talroto.sdk.msdk.module.views.SDKNoticeDialog;

/**
 * Opens the SDK's web page dialogs.
 */
public class MSDKManager {
    /** A notice page; the url gets the web parameters added. */
    public static void showNoticeDialog(Context context, String url, boolean cancelable) {
        SDKNoticeDialog dialog = new SDKNoticeDialog(context, cancelable);
        dialog.setUrl(url);
        dialog.show();
    }

    /** A popup page whose url is used as it is. */
    public static void showPopupDialog(Context context, String url, boolean cancelable) {
        SDKNoticeDialog dialog = new SDKNoticeDialog(context, cancelable);
        dialog.setmUrl(url);
        dialog.show();
    }

    public static void showWebDialog(Context context, String title, String url) {
        SDKNoticeDialog dialog = new SDKNoticeDialog(context, true);
        dialog.setTitle(title);
        dialog.setUrl(url);
        dialog.show();
    }
}

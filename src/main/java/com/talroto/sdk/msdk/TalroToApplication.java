package com.talroto.sdk.msdk;

import android.app.Application;

import com.talroto.sdk.msdk.utils.LogUtil;

/**
 * Base application of a game that uses the SDK.
 */
public class TalroToApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i("TalroToApplication onCreate");
    }
}

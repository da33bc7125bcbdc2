/*
 * Process-wide setup: the parent application's onCreate runs first, then the ad SDK gets its
 * application-level initialization with this instance.
 */
package com.cocos.game.sdk;

import android.util.Log;

import com.talroto.sdk.msdk.TalroToApplication;
import com.talroto.sdk.video.TalrotoGGSdk;

public class GameApplication extends TalroToApplication {
    public void onCreate() {
        Log.d("UnionSDK","GameApplication onCreate");
        super.onCreate();
        //wankaggsdk 初始化操作
        TalrotoGGSdk.getInstance().onApplicationCreate(this);
    }
}

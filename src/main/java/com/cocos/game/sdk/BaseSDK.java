/*
 * Abstract contract that the static SDK facade forwards every call to, with the activity kept in
 * mContext. It groups account actions, one hook for each activity lifecycle or result callback, ad
 * and agreement display, and window brightness. When a call comes through parseEvent, its info
 * argument carries the whole event JSON. setContext must run before any method that touches the
 * activity, because implementations read mContext.
 */
package com.cocos.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cocos.lib.CocosActivity;

public abstract class BaseSDK {

    /**
     * Set by setContext; SDK.initSDK calls it right after constructing the implementation.
     */
    public CocosActivity mContext;

    public void setContext(CocosActivity act) {
        this.mContext = act;
    }

    public abstract void init();

    public abstract void login();

    public abstract void pay(String info);

    public abstract void exitGame();

    public abstract void uploadRoleInfo(String info);

    public abstract void switchAccount();


    public abstract void logout();

    //activity的生命周期

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();
    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onNewIntent(Intent intent);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onBackPressed();

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);


    public abstract void initAD(String info);

    public abstract void showAD(String info);


    public abstract void showYHXY();
    public abstract void showYSZC();

    public abstract void showNativeAd();
    public abstract void showBannerAd();

    public abstract void setBrightness(float screenBrightness);

}

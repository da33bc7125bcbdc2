/*
 * Public face of the ad SDK, a singleton created on first use. Its show methods hand each request
 * straight to InnerAdManager. onApplicationCreate loads the ad settings through MADManager, and
 * ads only get position ids once that load has run, so it must come before any show call. isAdUser
 * reads the shared SDKConstant flag, and onCltLog forwards to EventManager.
 */
package com.talroto.sdk.video;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.module.event.EventManager;
import com.talroto.sdk.video.api.OnWkBannerAdListener;
import com.talroto.sdk.video.api.OnWkInerAdListener;
import com.talroto.sdk.video.api.OnWkNativeTemplateAdListener;
import com.talroto.sdk.video.api.OnWkRewardVideoListener;
import com.talroto.sdk.video.api.OnWkSplashAdListener;
import com.talroto.sdk.video.imp.base.MADManager;
import com.talroto.sdk.video.imp.inner.InnerAdManager;
import com.talroto.sdk.video.mode.NativeConfig;

/**
 * Entry point of the ad SDK. Ads go through InnerAdManager, which uses the position ids of the
 * loaded ad settings.
 */
public class TalrotoGGSdk {
    private static TalrotoGGSdk mInstance;

    /**
     * Created on first use; later calls return the same object.
     */
    public static TalrotoGGSdk getInstance() {
        if (mInstance == null) {
            mInstance = new TalrotoGGSdk();
        }
        return mInstance;
    }

    /**
     * Loads the ad settings from the asset wk_ad_config.json.
     */
    public void onApplicationCreate(Application application) {
        MADManager.getInstance().load(application);
    }

    /**
     * True only when SDKConstant.isAdUser is exactly 1; any other value counts as not an ad user.
     */
    public boolean isAdUser() {
        return SDKConstant.isAdUser == 1;
    }

    /**
     * Reports the tag to the backend as an event.
     */
    public void onCltLog(Context context, String tag) {
        EventManager.getInstance().eventReport(context, tag);
    }

    public void showSplashAd(Activity activity, OnWkSplashAdListener listener) {
        InnerAdManager.getInstance().showSplashAd(activity, listener);
    }

    public void showBannerAd(Activity activity, OnWkBannerAdListener listener) {
        InnerAdManager.getInstance().showBannerAd(activity, listener);
    }

    public void showNativeTemplateAd(Activity activity, NativeConfig config, OnWkNativeTemplateAdListener listener) {
        InnerAdManager.getInstance().showNativeTemplateAd(activity, config, listener);
    }

    public void showInterstitialAd(Activity activity, OnWkInerAdListener listener) {
        InnerAdManager.getInstance().showInterstitialAd(activity, listener);
    }

    /**
     * InnerAdManager names this showVideoAd; it also accepts a null listener, unlike the other
     * formats.
     */
    public void showRewardVideoAd(Activity activity, OnWkRewardVideoListener listener) {
        InnerAdManager.getInstance().showVideoAd(activity, listener);
    }
}

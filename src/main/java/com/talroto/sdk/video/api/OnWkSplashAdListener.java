package com.talroto.sdk.video.api;

import android.view.View;

/**
 * Splash ad callbacks. Every method has an empty default body.
 */
public abstract class OnWkSplashAdListener {

    public void onAdFailed(int code, String msg) {
    }

    public void onAdReady(View view) {
    }

    public void onAdClose() {
    }

    public void onAdTimeOver() {
    }
}

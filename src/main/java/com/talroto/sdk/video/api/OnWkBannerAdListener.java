package com.talroto.sdk.video.api;

import android.view.View;

/**
 * Banner ad callbacks. Every method has an empty default body.
 */
public abstract class OnWkBannerAdListener {

    public void onAdReady(View view) {
    }

    public void onAdClose() {
    }

    public void onAdShow() {
    }

    public void onAdFailed(int code, String msg) {
    }
}

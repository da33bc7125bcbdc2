package com.talroto.sdk.video.api;

/**
 * Interstitial ad callbacks. Every method has an empty default body.
 */
public abstract class OnWkInerAdListener {

    public void onAdShow() {
    }

    public void onAdClose() {
    }

    public void onAdFailed(int code, String msg) {
    }
}

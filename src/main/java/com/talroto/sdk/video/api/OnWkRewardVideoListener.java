package com.talroto.sdk.video.api;

import android.os.Bundle;

/**
 * Reward video callbacks. Every method has an empty default body.
 */
public abstract class OnWkRewardVideoListener {

    public void onAdReward(Bundle data) {
    }

    public void onAdClose() {
    }

    public void onAdShow() {
    }

    public void onAdFailed(int code, String msg) {
    }
}

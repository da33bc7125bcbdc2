package com.talroto.sdk.video.api;

import android.view.View;

/**
 * Native template ad callbacks. Every method has an empty default body.
 */
public abstract class OnWkNativeTemplateAdListener {

    public void onRender(View view) {
    }

    public void onAdClose() {
    }

    public void onAdFailed(int code, String msg) {
    }
}

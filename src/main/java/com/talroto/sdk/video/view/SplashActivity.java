/*
 * Launch screen that shows a splash ad and then opens the app's main activity, whose class name
 * comes from manifest metadata. onCreate lays out an orientation-specific background with a hidden
 * ad container and asks TalrotoGGSdk for the ad. onAdReady shows the ad view, while failure, close
 * and time-over detach it and schedule the main launch one second later. Once the activity has
 * paused, each later onResume schedules that launch too, so coming back to the foreground still
 * moves on to the main activity.
 */
package com.talroto.sdk.video.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talroto.sdk.video.TalrotoGGSdk;
import com.talroto.sdk.video.api.OnWkSplashAdListener;
import com.talroto.sdk.video.utils.Log;
import com.talroto.sdk.video.utils.MetaUtils;

public class SplashActivity extends Activity {

    public static final String TAG = "wk-ad-splash-activity";

    private View adView;
    private FrameLayout mContainerView;
    /**
     * Set by the first onPause and never cleared.
     */
    private boolean isForceMain = false;// 是否处理无开屏看到应用
    private String mMainActivity;
    private String mAppKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout contentView = new LinearLayout(this);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(contentView);

        // Only SCREEN_ORIENTATION_LANDSCAPE itself picks the land drawable, and sensor or reverse
        // landscape get the portrait one; a missing drawable resolves to id 0, which leaves no
        // background.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            contentView.setBackgroundResource(getResources().getIdentifier("sdk_splash_port",
                    "drawable", getPackageName()));
        } else {
            contentView.setBackgroundResource(getResources().getIdentifier("sdk_splash_land",
                    "drawable", getPackageName()));
        }

        mContainerView = new FrameLayout(this);
        mContainerView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Kept GONE until onAdReady, so the background image shows while the ad loads.
        mContainerView.setVisibility(View.GONE);
        contentView.addView(mContainerView);

        mMainActivity = MetaUtils.getActMetaStr(this, "mainActivity");
        mAppKey = MetaUtils.getStrMeta(this, "talroto_app_key");
        // Without the mainActivity metadata there is no activity to open, so onCreate throws and
        // the launch crashes.
        if (TextUtils.isEmpty(mMainActivity)) {
            throw new RuntimeException("Fail to get the main activity meta data");
        }

        TalrotoGGSdk.getInstance().showSplashAd(this, new OnWkSplashAdListener() {
            @Override
            public void onAdFailed(int errorCode, String msg) {
                Log.d(TAG + ":" + "onAdFailed;   code" + errorCode + ";error:" + msg);
                closeSplashAd();
            }

            @Override
            public void onAdReady(View view) {
                Log.d(TAG + ":" + "onAdReady;");
                adView = view;
                showSplashAd();
            }

            @Override
            public void onAdClose() {
                Log.d(TAG + ":" + "onAdSkip;");
                closeSplashAd();
            }

            @Override
            public void onAdTimeOver() {
                Log.d(TAG + ":" + "onAdTimeOver;");
                closeSplashAd();
            }
        });
    }

    private void showSplashAd() {
        // removeAllViews lets a repeated onAdReady replace the earlier ad view instead of stacking
        // on top of it.
        if (adView != null) {
            mContainerView.setVisibility(View.VISIBLE);
            mContainerView.removeAllViews();
            mContainerView.addView(adView);
        }
    }

    private void closeSplashAd() {
        // Only the first call detaches the ad, but each call schedules another launch.
        if (adView != null) {
            adView.setVisibility(View.GONE);
            mContainerView.removeView(adView);
            mContainerView.setVisibility(View.GONE);
            adView = null;
        }
        onTimeoutToOpenGameActivity();
    }


    /**
     * 跳转游戏的主activity
     */
    public void onTimeoutToOpenGameActivity() {
        // Posts to the calling thread's looper and runs after 1000 ms; the callers are the ad
        // callbacks and onResume.
        new Handler(Looper.myLooper()).postDelayed(() -> {
            // A launch that an earlier close or return already made has finished the splash.
            if (isFinishing()) {
                return;
            }
            Intent intent = new Intent();
            try {
                // mMainActivity must be a fully qualified class name; if it can't be loaded, the
                // error is logged and the splash stays open.
                intent.setClass(getApplicationContext(), Class.forName(mMainActivity));
                startActivity(intent);
                // finish keeps Back in the main activity from returning here, and it makes
                // isFinishing true for any launches still pending.
                finish();
            } catch (ClassNotFoundException e) {
                Log.e("can't find main activity!! please check...");
            }
        }, 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // After any pause, returning schedules the launch even if an ad is still on screen.
        if (isForceMain) {
            onTimeoutToOpenGameActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForceMain = true;
    }

}

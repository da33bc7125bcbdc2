/*
 * Turns the ad network's three callbacks (loaded, failed, closed) into the SDK's per-format
 * listener calls. Each show method takes its position id from MADManager's current config and
 * calls AdNetwork.load. Reward video and interstitial go through showInDialog, which wraps the ad
 * view in a full-screen SplashDialog. Splash, banner and native ads hand the view to the caller
 * instead. Per-request state, such as the splash ended flag, the banner view or the dialog, lives
 * in each anonymous callback, so separate requests never share it.
 */
package com.talroto.sdk.video.imp.inner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talroto.sdk.video.api.OnWkBannerAdListener;
import com.talroto.sdk.video.api.OnWkInerAdListener;
import com.talroto.sdk.video.api.OnWkNativeTemplateAdListener;
import com.talroto.sdk.video.api.OnWkRewardVideoListener;
import com.talroto.sdk.video.api.OnWkSplashAdListener;
import com.talroto.sdk.video.imp.base.MADManager;
import com.talroto.sdk.video.mode.NativeConfig;
import com.talroto.sdk.video.mode.WkAdServerConfig;
import com.talroto.sdk.video.view.SplashDialog;

import stub.AdNetwork;

/**
 * Loads ads from the ad network with the position ids of MADManager's config and reports them to
 * the listeners. Only the reward video may be shown without a listener.
 */
public class InnerAdManager {
    /**
     * How long a loaded splash ad stays before onAdTimeOver fires, counted from onLoaded.
     */
    private static final long SPLASH_TIME_MS = 3000;
    private static InnerAdManager mInstance;

    public static InnerAdManager getInstance() {
        if (mInstance == null) {
            mInstance = new InnerAdManager();
        }
        return mInstance;
    }

    /**
     * Read on every request rather than cached, so changes to MADManager's config apply to the
     * next ad.
     */
    private WkAdServerConfig config() {
        return MADManager.getInstance().getConfig();
    }

    /**
     * Reward video, full screen: onAdShow, then a tap gives onAdReward and onAdClose.
     */
    public void showVideoAd(Activity activity, OnWkRewardVideoListener listener) {
        // A null listener is replaced by an anonymous subclass whose methods all do nothing, so
        // the callbacks below can call it without checks.
        OnWkRewardVideoListener l = listener != null ? listener : new OnWkRewardVideoListener() {
        };
        showInDialog(activity, config().getRewardPosId(), new AdNetwork.Callback() {
            @Override
            public void onLoaded(View ad) {
                l.onAdShow();
            }

            @Override
            public void onFailed(int code, String msg) {
                l.onAdFailed(code, msg);
            }

            @Override
            public void onClosed() {
                // A close counts as the end of the video: onAdReward, with an empty Bundle, always
                // comes before onAdClose.
                l.onAdReward(new Bundle());
                l.onAdClose();
            }
        });
    }

    public void showInterstitialAd(Activity activity, OnWkInerAdListener listener) {
        showInDialog(activity, config().getInterstitialPosId(), new AdNetwork.Callback() {
            @Override
            public void onLoaded(View ad) {
                listener.onAdShow();
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onAdFailed(code, msg);
            }

            @Override
            public void onClosed() {
                listener.onAdClose();
            }
        });
    }

    /**
     * The ad view is handed over with onAdReady. A tap gives onAdClose; without one, onAdTimeOver
     * follows after SPLASH_TIME_MS. Only the first of the two is reported.
     */
    public void showSplashAd(Activity activity, OnWkSplashAdListener listener) {
        // Loaded directly rather than through showInDialog, so the caller decides where the splash
        // view goes.
        AdNetwork.load(activity, config().getSplashPosId(), new AdNetwork.Callback() {
            // Shared by the timer and onClosed, so only whichever comes first reports.
            private boolean ended;

            @Override
            public void onLoaded(View ad) {
                listener.onAdReady(ad);
                // Example: the ad loads at t=0 and is never tapped, so at t=3000 ms ended becomes
                // true and onAdTimeOver fires. If a tap comes at t=1000, onClosed sets ended
                // first, and the timer later does nothing.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!ended) {
                        ended = true;
                        listener.onAdTimeOver();
                    }
                }, SPLASH_TIME_MS);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onAdFailed(code, msg);
            }

            @Override
            public void onClosed() {
                if (!ended) {
                    ended = true;
                    listener.onAdClose();
                }
            }
        });
    }

    /**
     * The caller places the view from onAdReady; a tap removes it from its parent.
     */
    public void showBannerAd(Activity activity, OnWkBannerAdListener listener) {
        AdNetwork.load(activity, config().getBannerPosId(), new AdNetwork.Callback() {
            // Kept from onLoaded so that onClosed detaches this same view.
            private View view;

            @Override
            public void onLoaded(View ad) {
                view = ad;
                listener.onAdReady(ad);
                // onAdShow follows onAdReady in the same call, whether or not the caller has
                // attached the view yet.
                listener.onAdShow();
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onAdFailed(code, msg);
            }

            @Override
            public void onClosed() {
                // The instanceof check also covers a view the caller never attached: its parent is
                // null, so only onAdClose is sent.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                listener.onAdClose();
            }
        });
    }

    /**
     * The view comes with layout params of the config's size in dp (0 = wrap content).
     */
    public void showNativeTemplateAd(Activity activity, NativeConfig nativeConfig, OnWkNativeTemplateAdListener listener) {
        AdNetwork.load(activity, config().getNativeId(), new AdNetwork.Callback() {
            @Override
            public void onLoaded(View ad) {
                // Sizes are converted when the ad loads, with the activity's density. At density
                // 2.0, a width of 300 dp gives 600 px, and a width of 0 gives WRAP_CONTENT.
                ad.setLayoutParams(new ViewGroup.LayoutParams(dp2px(activity, nativeConfig.getWidth()),
                        dp2px(activity, nativeConfig.getHeight())));
                listener.onRender(ad);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onAdFailed(code, msg);
            }

            @Override
            public void onClosed() {
                listener.onAdClose();
            }
        });
    }

    /**
     * Native ad placed in container, replacing its children; a tap removes it.
     */
    public void showNativeAd(Activity activity, FrameLayout container, NativeConfig nativeConfig) {
        // Reuses the template flow with its own listener, so this method reports nothing back; the
        // container is its only output.
        showNativeTemplateAd(activity, nativeConfig, new OnWkNativeTemplateAdListener() {
            @Override
            public void onRender(View view) {
                // Clearing first means a second native ad replaces the first instead of stacking
                // on it.
                container.removeAllViews();
                container.addView(view);
            }

            @Override
            public void onAdClose() {
                container.removeAllViews();
            }
        });
    }

    /**
     * Shows the loaded ad full screen in a SplashDialog, then calls cb.onLoaded; a tap dismisses
     * the dialog, then calls cb.onClosed.
     */
    private void showInDialog(Activity activity, String posId, AdNetwork.Callback cb) {
        // This wrapper owns the dialog, and cb only sees the three events, each after the dialog
        // work for that event is done.
        AdNetwork.load(activity, posId, new AdNetwork.Callback() {
            private SplashDialog dialog;

            @Override
            public void onLoaded(View ad) {
                // A new SplashDialog per load, so each full-screen ad has its own host.
                dialog = new SplashDialog(activity, ad);
                dialog.show();
                cb.onLoaded(ad);
            }

            @Override
            public void onFailed(int code, String msg) {
                cb.onFailed(code, msg);
            }

            @Override
            public void onClosed() {
                // Dismissed before cb.onClosed runs, so whatever the listener does on close
                // happens with the dialog already gone.
                dialog.dismiss();
                cb.onClosed();
            }
        });
    }

    /**
     * Zero or negative dp means wrap content, as NativeConfig documents.
     */
    private int dp2px(Context context, int dp) {
        if (dp <= 0) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Adding 0.5 before the cast rounds to the nearest pixel: 25 dp at density 1.5 is 37.5,
        // plus 0.5 is 38.0, giving 38 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

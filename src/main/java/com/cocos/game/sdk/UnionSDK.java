/*
 * Native side of the game's SDK bridge, built on BaseSDK. init creates overlay containers on the
 * activity's root layout and starts account SDK initialization once, with isIniting and isInited
 * guarding repeats. login, showAD and uploadRoleInfo return silently until that succeeds. Native
 * and banner ads are placed in the containers that initView makes, so init must have run before
 * they show. The activity lifecycle hooks pass the activity on to the account SDK, and onCreate
 * starts init itself.
 */
package com.cocos.game.sdk;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talroto.sdk.msdk.TalroToGameSDK;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.video.TalrotoGGSdk;
import com.talroto.sdk.video.api.OnWkBannerAdListener;
import com.talroto.sdk.video.api.OnWkInerAdListener;
import com.talroto.sdk.video.api.OnWkNativeTemplateAdListener;
import com.talroto.sdk.video.api.OnWkRewardVideoListener;
import com.talroto.sdk.video.mode.NativeConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account calls go to TalroToGameSDK and ads go to TalrotoGGSdk. Results return to the script through
 * SDK.callScript as JSON with "action" and "code".
 */
public class UnionSDK extends BaseSDK {
    // SDK AppId
    final String mGameKey = "YOUR_GAME_KEY";

    final String TAG = "UnionSDK";

    /**
     * Gate for logDebug; because it is true, every logDebug call writes to Log.d under TAG.
     */
    final boolean isDebug = true;

    /**
     * Set only in the initSDK success callback. login, uploadRoleInfo and showAD do nothing while
     * it is false. A new instance starts with it false.
     */
    boolean isInited = false;
    /**
     * True while an initSDK call is pending; an init during that window returns with no reply.
     * Success and failure both clear it, so a failed init can be retried.
     */
    private boolean isIniting = false;

    /**
     * Centered, content-sized holder for the native template ad view.
     */
    private FrameLayout mNativeView;
    /**
     * Full-screen holder that initView creates with visibility GONE.
     */
    private FrameLayout mContainerView;

    /**
     * Bottom-centered holder for the banner. showBannerAd uses it without a null check, so
     * initView must already have run.
     */
    private FrameLayout mBannerView;
    /**
     * The most recent view delivered by the banner's onAdReady.
     */
    private View adView;

    void logDebug(String str) {
        if (isDebug) {
            Log.d(TAG, str);
        }
    }

    /**
     * Each container is created only while its field is null, so repeated init calls add nothing
     * new, while a fresh instance adds its own set. They are added in the order native,
     * full-screen, banner, so later ones draw above earlier ones. This adds views, so it runs on
     * the UI thread through init.
     */
    public void initView() {
        if (mNativeView == null) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            frameLayout.setLayoutParams(layoutParams);
            mContext.getRootLayout().addView(frameLayout);
            mNativeView = frameLayout;
        }
        if (mContainerView == null) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(layoutParams);
            mContext.getRootLayout().addView(frameLayout);
            mContainerView = frameLayout;
            frameLayout.setVisibility(View.GONE);
        }

        if (mBannerView == null) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(layoutParams);
            // Gravity is changed after the first setLayoutParams; the second call applies the
            // params again with the new gravity.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            frameLayout.setLayoutParams(layoutParams);
            mContext.getRootLayout().addView(frameLayout);
            mBannerView = frameLayout;
        }

    }


    /**
     * Trace: a first init starts initSDK. A second init before the callback returns at once with
     * no reply. After success, another init replies success without calling initSDK again.
     */
    @Override
    public void init() {
        if (isIniting) {
            return;
        }
        initView();
        logDebug("init");
        // This is set before initSDK is called, so a success or failure delivered during that call
        // clears it instead of being overwritten afterwards.
        isIniting = true;
        // Already initialized: reply success again and skip the SDK, so the script may call init
        // more than once.
        if (isInited) {
            try {
                isIniting = false;
                JSONObject event = new JSONObject();
                event.put("action", "init_callback");
                event.put("code", "success");
                SDK.callScript(event.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            return;
        }
        // Success replies to the script and then runs initGGSDK; failure only logs and clears
        // isIniting, so the script gets no init_callback.
        TalroToGameSDK.getInstance().initSDK(mContext, mGameKey, new SDKResultListener() {
            @Override
            public void onSuccess(Bundle data) {
                logDebug("初始化成功");
                isIniting = false;
                isInited = true;
                try {
                    JSONObject event = new JSONObject();
                    event.put("action", "init_callback");
                    event.put("code", "success");
                    SDK.callScript(event.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                initGGSDK();
            }

            @Override
            public void onFail(int code, String message) {
                logDebug("初始化失败：" + message);
                isIniting = false;
            }
        });
        // Registered on each init that reaches initSDK, whether or not that succeeds. On success
        // the script is told through backToLogin_callback; on failure it only logs.
        TalroToGameSDK.getInstance().setBackToLoginListener(new SDKResultListener() {
            @Override
            public void onSuccess(Bundle data) {
                try {
                    JSONObject event = new JSONObject();
                    event.put("action", "backToLogin_callback");
                    event.put("code", "success");
                    SDK.callScript(event.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFail(int code, String message) {

                logDebug("GGSDK init fail" + message);
            }
        });
    }

    /**
     * Before init succeeds this returns silently, so no login_callback is sent.
     */
    @Override
    public void login() {
        logDebug("login");
        if (!isInited) {
            //请先调用初始化
            return;
        }
        TalroToGameSDK.getInstance().login(mContext, new SDKResultListener() {
            @Override
            public void onSuccess(Bundle data) {
                logDebug("登录成功:" +
                        "\n\n appid: " + data.getString("appid") +
                        "\n\n cchid: " + data.getString("cchid") +
                        "\n\n app_cch_id: " + data.getString("app_cch_id")
                );
                try {
                    // Bundle.getString returns null for an absent key, and JSONObject.put with a
                    // null value removes that key, so absent fields are left out of the reply.
                    // isAdUser is read from the ad SDK at the moment of login.
                    String loginToken = data.getString("login_token");
                    String appid = data.getString("appid");
                    String cchid = data.getString("cchid");
                    String appCchId = data.getString("app_cch_id");
                    boolean adUser = TalrotoGGSdk.getInstance().isAdUser();
                    JSONObject event = new JSONObject();
                    event.put("action", "login_callback");
                    event.put("code", "success");
                    event.put("token", loginToken);
                    event.put("appid", appid);
                    event.put("cchid", cchid);
                    event.put("app_cch_id", appCchId);
                    event.put("isAdUser", adUser);
                    SDK.callScript(event.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }


            }


            @Override
            public void onFail(int code, String message) {
                // The failure reply carries only action and code; the SDK's code and message are
                // not passed on.
                try {
                    JSONObject event = new JSONObject();
                    event.put("action", "login_callback");
                    event.put("code", "fail");
                    SDK.callScript(event.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }


            }
        });
    }


    @Override
    public void pay(String info) {
    }


    /**
     * On success the whole process ends with System.exit(0) rather than just finishing the
     * activity. On failure the game keeps running and no reply is sent.
     */
    @Override
    public void exitGame() {
        TalroToGameSDK.getInstance().exit(mContext, new SDKResultListener() {
            @Override
            public void onSuccess(Bundle data) {
                System.exit(0);
            }

            @Override
            public void onFail(int code, String message) {
            }
        });

    }

    /**
     * 如厂商没有退出框，需要自己构建
     */
    public void onBack() {
        // The "是" button finishes the activity; "否" only dismisses the dialog. The dialog must be
        // shown from the UI thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("确认要退出吗？");
        builder.setPositiveButton("是",
                (dialog, which) -> mContext.finish());
        builder.setNegativeButton("否",
                (dialog, which) -> {
                });
        builder.create().show();
    }

    /**
     * info is the whole event JSON, which parseEvent has already parsed, so the re-parse here
     * succeeds on that input. optString means a missing tag does not throw. Any exception is
     * rewrapped as RuntimeException, which parseEvent's JSONException catch does not handle.
     */
    @Override
    public void uploadRoleInfo(String info) {

        if (!isInited) {
            //请先调用初始化
            return;
        }

        logDebug("uploadRoleInfo：" + info);
        try {
            JSONObject json = new JSONObject(info);
            String tag = json.optString("tag");
            TalrotoGGSdk.getInstance().onCltLog(mContext, tag);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void switchAccount() {
    }


    @Override
    public void logout() {
    }


    /**
     * Init starts from activity creation without waiting for the script. A later script init then
     * either returns while this one is pending or replies success at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        init();
    }

    /**
     * Each lifecycle hook from here on passes the activity to the account SDK's matching method.
     */
    @Override
    public void onStart() {
        TalroToGameSDK.getInstance().onStart(mContext);
    }

    @Override
    public void onRestart() {
        TalroToGameSDK.getInstance().onRestart(mContext);
    }

    @Override
    public void onResume() {
        TalroToGameSDK.getInstance().onResume(mContext);
    }

    @Override
    public void onPause() {
        TalroToGameSDK.getInstance().onPause(mContext);
    }

    @Override
    public void onStop() {
        TalroToGameSDK.getInstance().onStop(mContext);
    }

    @Override
    public void onDestroy() {
        TalroToGameSDK.getInstance().onDestroy(mContext);
    }

    @Override
    public void onNewIntent(Intent intent) {
        TalroToGameSDK.getInstance().onNewIntent(mContext, intent);
    }

    /**
     * The hooks from here to onRestoreInstanceState do nothing, and the account SDK receives no
     * call for them.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Request codes, results and permission arrays are forwarded unchanged, with the activity as
     * the first argument.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TalroToGameSDK.getInstance().onActivityResult(mContext, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TalroToGameSDK.getInstance().onRequestPermissionsResult(mContext, requestCode, permissions, grantResults);
    }

    @Override
    public void initAD(String info) {

    }


    public void initGGSDK() {

    }

    /**
     * Replies: a reward sends "success", closing sends "close", and a failure sends "fail" plus
     * the SDK code, e.g. code 3 gives "fail3". Reward and close are separate replies, so one ad
     * can produce both.
     */
    @Override
    public void showAD(String info) {
        if (!isInited) {
            //请先调用初始化
            return;
        }
        TalrotoGGSdk.getInstance().showRewardVideoAd(mContext, new OnWkRewardVideoListener() {
            @Override
            public void onAdReward(Bundle data) {
                logDebug("观看激励视频成功，发放奖励1111");
                try {
                    JSONObject event = new JSONObject();
                    event.put("action", "show_ad_callback");
                    event.put("code", "success");
                    SDK.callScript(event.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }


            }

            @Override
            public void onAdClose() {
                logDebug("激励视频广告关闭...2222");
                super.onAdClose();
                try {
                    JSONObject event = new JSONObject();
                    event.put("action", "show_ad_callback");
                    event.put("code", "close");
                    SDK.callScript(event.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onAdShow() {
                logDebug("激励视频播放中...");
            }

            @Override
            public void onAdFailed(int code, String msg) {
                super.onAdFailed(code, msg);
                logDebug("激励视频广告加载失败：code:" + code + ";msg:" + msg);
                try {
                    JSONObject event = new JSONObject();
                    event.put("action", "show_ad_callback");
                    event.put("code", "fail" + code);
                    SDK.callScript(event.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Interstitial ad with no isInited check. Only closing is reported to the script; a failure is
     * just logged, so no showInnerAd_callback follows it.
     */
    public void showInnerAd() {
        TalrotoGGSdk.getInstance().showInterstitialAd(mContext, new OnWkInerAdListener() {
            @Override
            public void onAdShow() {
                super.onAdShow();
                logDebug("插屏广告展示中...");
            }

            @Override
            public void onAdClose() {
                super.onAdClose();
                logDebug("插屏广告已关闭...");
                try {
                    JSONObject event = new JSONObject();
                    event.put("action", "showInnerAd_callback");
                    event.put("code", "onAdClose");
                    SDK.callScript(event.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
                super.onAdFailed(code, msg);
                logDebug("插屏广告加载失败：code:" + code + ";msg:" + msg);
            }
        });
    }

    /**
     * No isInited check here. The ad is requested with width 280 and height 180. onRender replaces
     * any earlier ad view and shows the holder. If initView has not run, mNativeView is null and
     * the rendered view is dropped.
     */
    public void showNativeAd() {
        // 自定义配置
        NativeConfig nativeConfig = new NativeConfig();
        nativeConfig.setHeight(180);
        nativeConfig.setWidth(280);

        TalrotoGGSdk.getInstance().showNativeTemplateAd(mContext, nativeConfig, new OnWkNativeTemplateAdListener() {
            @Override
            public void onRender(View view) {
                if (mNativeView != null) {
                    mNativeView.setVisibility(View.VISIBLE);
                    mNativeView.removeAllViews();
                    mNativeView.addView(view);
                }
            }

            @Override
            public void onAdClose() {
                // The holder is cleared and hidden only if something was rendered, but the close
                // reply is sent either way.
                if (mNativeView != null && mNativeView.getChildCount() > 0) {
                    mNativeView.removeAllViews();
                    mNativeView.setVisibility(View.GONE);
                }
                logDebug("关闭了原生广告");
                try {
                    JSONObject event = new JSONObject();
                    event.put("action", "showNativeAd_callback");
                    event.put("code", "onAdClose");
                    SDK.callScript(event.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * No isInited check here. Each ready banner replaces the previous one, so only the latest is
     * shown, and a null view leaves the holder empty.
     */
    public void showBannerAd() {
        TalrotoGGSdk.getInstance().showBannerAd(mContext, new OnWkBannerAdListener() {
            @Override
            public void onAdReady(View view) {
                logDebug("展示banner成功");
                adView = view;

                mBannerView.removeAllViews();
                if (adView != null) {
                    mBannerView.addView(adView);
                }
            }

            @Override
            public void onAdClose() {
                logDebug("banner广告关闭...");
                try {
                    JSONObject event = new JSONObject();
                    event.put("action", "showBannerAd_callback");
                    event.put("code", "onAdClose");
                    SDK.callScript(event.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onAdShow() {
                logDebug("banner广告展示中...");
            }

            // The failure reply uses the fixed code "onAdFailed"; the SDK's code and message only
            // go to the log.
            @Override
            public void onAdFailed(int code, String msg) {
                super.onAdFailed(code, msg);
                logDebug("banner广告加载失败：code:" + code + ";msg:" + msg);
                try {
                    JSONObject event = new JSONObject();
                    event.put("action", "showBannerAd_callback");
                    event.put("code", "onAdFailed");
                    SDK.callScript(event.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * showYHXY and showYSZC both open showAgreement and differ only in the number passed, 1 here
     * and 2 below.
     */
    @Override
    public void showYHXY() {
        TalroToGameSDK.getInstance().showAgreement(mContext, 1);
    }

    @Override
    public void showYSZC() {

        TalroToGameSDK.getInstance().showAgreement(mContext, 2);
    }


    /**
     * getAttributes returns the window's params, and the change takes effect only when they are
     * passed back through setAttributes. Android treats 0 to 1 as a brightness level and a
     * negative value as a return to the user's preferred brightness.
     */
    @Override
    public void setBrightness(float screenBrightness) {

        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.screenBrightness = screenBrightness;
        mContext.getWindow().setAttributes(lp);
    }


}

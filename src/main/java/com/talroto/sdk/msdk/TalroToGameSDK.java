/*
 * Singleton that remembers the last activity passed to it. initSDK posts the game key to "init"
 * and copies the returned settings into SDKConstant's static fields, which showAgreement and
 * others later read; before a successful init those fields hold their defaults. login sends the
 * stored token and hands the answer to MLoginHandle, which may show the floating ball. Replies
 * from FTHttpUtils arrive on the main thread, which lets the callbacks show dialogs directly.
 */
package com.talroto.sdk.msdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talroto.sdk.http.api.FTHttpUtils;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.module.MSDKManager;
import com.talroto.sdk.msdk.module.login.MLoginHandle;
import com.talroto.sdk.msdk.module.views.SDKUpdateDialog;
import com.talroto.sdk.video.imp.base.MADManager;
import com.talroto.sdk.video.imp.inner.UserFloatView;
import com.talroto.sdk.video.mode.WkAdServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

import stub.Billing;

/**
 * Entry point of the account SDK: init, login, exit, pay, agreements and the activity lifecycle.
 */
public class TalroToGameSDK {
    /**
     * Created eagerly when the class loads.
     */
    private static final TalroToGameSDK mInstance = new TalroToGameSDK();
    /**
     * Set by initSDK, login, exit and onResume; showExitDialog builds its dialog on it, so one of
     * these must have run first.
     */
    private Activity mActivity;
    private SDKResultListener mBackToLoginListener;

    public static TalroToGameSDK getInstance() {
        return mInstance;
    }

    /** Asks the server for the game's settings; an update it names is offered before onSuccess. */
    public void initSDK(Activity activity, String gameKey, SDKResultListener listener) {
        mActivity = activity;
        // Stored before the request, so login sends this key even when init fails.
        SDKConstant.gameKey = gameKey;
        JSONObject params = new JSONObject();
        try {
            params.put("game_key", gameKey);
        } catch (JSONException e) {
            // put with a literal key and a string value is not expected to throw; the checked
            // exception is rethrown unchecked.
            throw new RuntimeException(e);
        }
        FTHttpUtils.post(activity, "init", params, response -> {
            // Any code other than 200 fails: -1 for a network or parse error, an HTTP status, or
            // the server's own code.
            if (response.getCode() != 200) {
                listener.onFail(response.getCode(), response.getMsg());
                return;
            }
            try {
                // An answer with no data arrives as "", which makes this constructor throw, so the
                // listener gets onFail with code 200 and the parse message.
                JSONObject data = new JSONObject(response.getData());
                // Missing flags default to "0"; optString without a default returns "" for missing
                // URLs.
                SDKConstant.loginNoticeFlag = data.optString("login_notice_flag", "0");
                SDKConstant.loginNoticeUrl = data.optString("login_notice_url");
                SDKConstant.popup_game_flag = data.optString("popup_game_flag", "0");
                SDKConstant.popup_game_url = data.optString("popup_game_url");
                SDKConstant.popup_game_gift_code = data.optString("popup_game_gift_code");
                SDKConstant.review_game_flag = data.optString("review_game_flag", "0");
                SDKConstant.review_game_url = data.optString("review_game_url");
                SDKConstant.agreementUrl = data.optString("agreement_url");
                SDKConstant.policyUrl = data.optString("policy_url");
                String updateUrl = data.optString("update_url");
                if (!TextUtils.isEmpty(updateUrl)) {
                    // The dialog is only shown; onSuccess below follows at once and does not wait
                    // for the user's choice.
                    new SDKUpdateDialog(activity, data.optString("update_type"), data.optString("update_notice"),
                            updateUrl, data.optString("update_version")).show();
                }
            } catch (JSONException e) {
                listener.onFail(response.getCode(), "初始化数据解析错误：" + e.getMessage());
                return;
            }
            listener.onSuccess(new Bundle());
        });
    }

    public void setBackToLoginListener(SDKResultListener listener) {
        mBackToLoginListener = listener;
    }

    /** Logs in with the stored token, or as a new guest when there is none. */
    public void login(Activity activity, SDKResultListener listener) {
        mActivity = activity;
        JSONObject params = new JSONObject();
        try {
            params.put("game_key", SDKConstant.gameKey);
            // An empty string is sent when no token has been saved.
            params.put("token", LoginDataConfig.getLoginToken(activity));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // The last lambda is the MLoginListener; it ignores data and uinfo and only tries to show
        // the floating ball.
        FTHttpUtils.post(activity, "login", params, response ->
                MLoginHandle.loginData(activity, response, listener, (data, uinfo) -> showFloatView(activity)));
    }

    private void showFloatView(Activity activity) {
        WkAdServerConfig config = MADManager.getInstance().getConfig();
        // The ball is shown only when an ad config is loaded, it has a ball entry, and that
        // entry's flag is exactly 1; otherwise nothing happens.
        if (config != null && config.getBall() != null && config.getBall().getFlag() == 1) {
            UserFloatView.getInstance().show(activity);
        }
    }

    public void exit(Activity activity, SDKResultListener listener) {
        mActivity = activity;
        showExitDialog(listener);
    }

    /** Asks to confirm leaving the game: yes is onSuccess, no is onFail. */
    public void showExitDialog(SDKResultListener listener) {
        // Closing the dialog with the back key calls neither onSuccess nor onFail.
        new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> listener.onSuccess(new Bundle()))
                .setNegativeButton("取消", (dialog, which) -> listener.onFail(0, "取消退出"))
                .show();
    }

    public void pay(Context context, MPayInfo payInfo, SDKResultListener listener) {
        // The order is handed to Billing unchanged.
        Billing.pay(context, payInfo, listener);
    }

    /** type 1 opens the user agreement, 2 the privacy policy. */
    public void showAgreement(Activity activity, int type) {
        // Every type other than 1 (0, 3, …) shows the privacy policy.
        if (type == 1) {
            // The URL is "" until initSDK has succeeded.
            MSDKManager.showWebDialog(activity, "用户协议", SDKConstant.agreementUrl);
        } else {
            MSDKManager.showWebDialog(activity, "隐私政策", SDKConstant.policyUrl);
        }
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    /** The floating ball comes back with the game while a user is logged in. */
    public void onResume(Activity activity) {
        mActivity = activity;
        // Only while this flag is true; a logged-out user gets no ball on resume.
        if (SDKConstant.isLoginYQSDK) {
            showFloatView(activity);
        }
    }

    public void onPause(Activity activity) {
        // Hides unconditionally, even if the ball was never shown.
        UserFloatView.getInstance().hide();
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}

/*
 * Reads the ad settings from a bundled JSON asset into a WkAdServerConfig and hands that object
 * out through a singleton created on first use. load copies each id with optString and the
 * optional ball object with optInt, and only then swaps the new config in. If the asset is missing
 * or the JSON is bad, load logs the error and keeps the previous config. InnerAdManager reads
 * getConfig on every ad request, so a later load or a setter call affects the next ad.
 */
package com.talroto.sdk.video.imp.base;

import android.content.Context;

import com.talroto.sdk.video.mode.WkAdServerConfig;
import com.talroto.sdk.video.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Holds the ad settings read from the asset wk_ad_config.json.
 */
public class MADManager {
    private static final String CONFIG_ASSET = "wk_ad_config.json";
    private static MADManager mInstance;
    /**
     * Empty until load succeeds, so every position id is null and every ad fails.
     */
    private WkAdServerConfig mConfig = new WkAdServerConfig();

    public static MADManager getInstance() {
        if (mInstance == null) {
            mInstance = new MADManager();
        }
        return mInstance;
    }

    public void load(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            // The \\A delimiter reads the whole asset as one token.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            WkAdServerConfig config = new WkAdServerConfig();
            // optString returns "" for a missing key, so after a successful load an absent
            // position id is empty rather than null.
            config.setMidiaId(json.optString("midiaId"));
            config.setAppkey(json.optString("appkey"));
            config.setSplashPosId(json.optString("splashPosId"));
            config.setBannerPosId(json.optString("bannerPosId"));
            config.setInterstitialPosId(json.optString("interstitialPosId"));
            config.setRewardPosId(json.optString("rewardPosId"));
            config.setNativeId(json.optString("nativeId"));
            // ball is optional; without it, the ball values stay as a new WkAdServerConfig starts
            // them.
            JSONObject ball = json.optJSONObject("ball");
            if (ball != null) {
                config.getBall().setFlag(ball.optInt("flag"));
                config.getBall().setCustom_ad(ball.optInt("custom_ad"));
                config.getBall().setClose_ad(ball.optInt("close_ad"));
            }
            // Assigned only after parsing, so an exception thrown earlier leaves the previous
            // config in place.
            mConfig = config;
            Log.d("ad config loaded: " + config);
        } catch (IOException | JSONException e) {
            Log.e("ad config not loaded: " + e.getMessage());
        }
    }

    /**
     * Returns the live object, not a copy. Setters called on it, as the tests do, change what the
     * next ad request reads.
     */
    public WkAdServerConfig getConfig() {
        return mConfig;
    }
}

/*
 * Posts {action, uid} to the "event" action through FTHttpUtils, and only logs the answer.
 */
package com.talroto.sdk.msdk.module.event;

import android.content.Context;

import com.talroto.sdk.http.api.FTHttpUtils;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports game events, with the logged-in uid, to the server.
 */
public class EventManager {
    /**
     * Created eagerly; the class holds no state.
     */
    private static final EventManager mInstance = new EventManager();

    public static EventManager getInstance() {
        return mInstance;
    }

    public void eventReport(Context context, String action) {
        try {
            JSONObject params = new JSONObject();
            params.put("action", action);
            // "" when no one has logged in.
            params.put("uid", LoginDataConfig.getLoginUid(context));
            // Logged on the main thread; neither success nor failure reaches the caller.
            FTHttpUtils.post(context, "event", params,
                    data -> LogUtil.i("event " + action + " -> " + data.getCode() + " " + data.getMsg()));
        } catch (JSONException e) {
            // Logged and dropped instead of thrown.
            LogUtil.e("event " + action + ": " + e);
        }
    }
}

package com.talroto.sdk.msdk.api.callback;

/**
 * Told of a completed login: the answer's data JSON and the decoded user info JSON.
 */
public interface MLoginListener {
    void data(String data, String uinfo);
}

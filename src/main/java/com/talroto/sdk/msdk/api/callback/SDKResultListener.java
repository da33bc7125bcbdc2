/*
 * Two-way result callback for SDK operations: a Bundle on success, a code and message on failure.
 */
package com.talroto.sdk.msdk.api.callback;

import android.os.Bundle;

public interface SDKResultListener {
    void onSuccess(Bundle data);

    void onFail(int code, String message);
}

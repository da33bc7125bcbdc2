/*
 * Callbacks that FTDownloadUtil posts on the main looper.
 */
package com.talroto.sdk.http.api.listener;

import java.io.File;

public interface OnDownloadListener {
    void onLoading(long downloaded, long total, int percent);

    void onSuccess(File file);

    void onFailure(int status, String msg);
}

/*
 * On construction, adds a horizontal ProgressBar, 6 pixels tall, as a child view at the top-left
 * corner. It also installs a plain WebViewClient, so pages load inside this view, and a
 * WebChromeClient that drives the bar and forwards each page title and window-close request. The
 * listener is optional: while none is set, titles and close requests are dropped.
 */
package com.talroto.sdk.msdk.module.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * WebView with a thin loading bar on top. The page's title and window.close() reach the listener.
 */
public class ProgressWebView extends WebView {
    public interface OnReceivedTitleListener {
        void onReceived(String title);

        void onClose();
    }

    private final ProgressBar progressBar;
    private OnReceivedTitleListener onReceivedTitleListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView is an AbsoluteLayout, so this is AbsoluteLayout.LayoutParams: full width, a
        // height of 6 pixels (not dp), placed at x 0, y 0.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
        addView(progressBar);
        // Without a WebViewClient, following a link would hand the URL to an outside app instead
        // of loading it here.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and reappears as soon as a new load reports less than 100.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (onReceivedTitleListener != null) {
                    onReceivedTitleListener.onReceived(title);
                }
            }

            @Override
            public void onCloseWindow(WebView window) {
                if (onReceivedTitleListener != null) {
                    onReceivedTitleListener.onClose();
                }
            }
        });
    }

    /**
     * Can be changed at any time; passing null stops forwarding.
     */
    public void setOnReceivedTitleListener(OnReceivedTitleListener listener) {
        this.onReceivedTitleListener = listener;
    }
}

/*
 * create wraps an existing WebView, and each setup method configures it separately, so a caller
 * runs initProperty, setWebChromeClient and setWebViewClient as needed. Progress reaches the
 * listener only after setWebChromeClient has been called. The listener itself may be set before or
 * after that, because the client reads the field on each progress change.
 */
package com.renberia.watch.manager;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up an in-app WebView: JavaScript and DOM storage on, pages fit the screen, links stay in
 * the same view, and load progress goes to the ProgressListener.
 */
public class WebViewManager {

    public interface ProgressListener {
        void setOnProgressListener(int newProgress);
    }

    private final WebView mWebView;
    private ProgressListener mProgressListener;

    private WebViewManager(WebView webView) {
        mWebView = webView;
    }

    public static WebViewManager create(Context context, WebView webView) {
        return new WebViewManager(webView);
    }

    public void initProperty() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport together with overview mode lets a page's viewport tag decide its width,
        // and zooms out so the whole page width fits on load.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Pages may start audio or video without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setSupportZoom(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
    }

    public void setWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100; with no listener set the updates are dropped.
                if (mProgressListener != null) {
                    mProgressListener.setOnProgressListener(newProgress);
                }
            }
        });
    }

    public void setWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets this WebView load the url itself, while true cancels the
                // load. A url with no scheme gives null, which matches neither check, so it is
                // cancelled.
                String scheme = request.getUrl().getScheme();
                // Web links load in this view; other schemes (app links and the like) are not loaded.
                return !("http".equals(scheme) || "https".equals(scheme));
            }
        });
    }

    public void setProgressListener(ProgressListener progressListener) {
        mProgressListener = progressListener;
    }
}

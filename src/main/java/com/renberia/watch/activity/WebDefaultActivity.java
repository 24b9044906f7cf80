/*
 * Opens whatever address the caller passes in the "webUrl" intent extra in a WebView built in
 * code, with no JavaScript bridge. A loading dialog is shown before loadUrl and dismissed when the
 * progress callback reports 100. That callback also sets a flag that onResume uses to dismiss the
 * dialog again. onDestroy clears the WebView's clients, disables JavaScript, clears its cache,
 * destroys it and removes it from its parent.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dravavio.commondialog.dialog.LoadingDialog;
import com.renberia.watch.R;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.manager.WebViewManager;

public class WebDefaultActivity extends BaseActivity {
    /**
     * Intent extra key for the address to load; callers must supply an extras bundle, because
     * onSupportCreate reads it through getExtras() directly.
     */
    public static final String WEB_URL = "webUrl";

    @AutoFindViewId(id = R.id.vWebParent)
    private FrameLayout vWebParent;

    private WebView mWebView;
    private WebViewManager mWebViewManager;

    private String mWebUrl;


    /**
     * 加载动画
     */
    private LoadingDialog mLoadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);

        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCustomView(R.layout.dialog_loading);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(true);

        // Read before setData so loadUrl receives it; an absent key gives null.
        mWebUrl = getIntent().getExtras().getString(WEB_URL);
        // initWebView must run first, since setData uses mWebView.
        initWebView();
        setData();
    }

    public void initWebView() {
        /** 设置WebView**/
        mWebView = new WebView(this);
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        vWebParent.addView(mWebView);
        /** WebViewManager管理类**/
        mWebViewManager = WebViewManager.create(this, mWebView);
        /** 初始化WebView属性*/
        mWebViewManager.initProperty();
        /** 设置WebChromeClient*/
        mWebViewManager.setWebChromeClient();
        /** 设置WebViewClient*/
        mWebViewManager.setWebViewClient();
        /** 设置加载进度回调*/
        mWebViewManager.setProgressListener(new WebViewManager.ProgressListener() {
            @Override
            public void setOnProgressListener(int newProgress) {
                // Only 100 triggers the dismiss; runOnUiThread keeps the dialog call on the main
                // thread.
                if (newProgress == 100) {
                    isLoading = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    private void setData() {
        mLoadingDialog.show();
        // The address is loaded exactly as passed, with nothing appended.
        mWebView.loadUrl(mWebUrl);
    }

    /**
     * True once the page has reached 100% progress, and never reset.
     */
    private boolean isLoading;

    @Override
    public void onResume() {
        super.onResume();
        // Re-dismisses the dialog on resume only when the page has already finished loading.
        if (mLoadingDialog != null && isLoading) mLoadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: clients cleared and JavaScript disabled before destroy(), then the view
        // is detached from vWebParent.
        if (mWebView != null) {
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroy();
            vWebParent.removeView(mWebView);
        }
    }
}

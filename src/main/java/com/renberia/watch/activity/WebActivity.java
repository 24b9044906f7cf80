/*
 * Loads one fixed web page into a WebView built in code, adding the current user id as a query
 * parameter. It registers a JavaScript bridge under the name "fissionPage", whose shareWork call
 * opens a share popup on the UI thread. A loading dialog is shown before the load starts and is
 * dismissed when the progress callback reports 100. That same callback sets a flag that onResume
 * checks. onDestroy takes the WebView apart and detaches it from its parent.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dravavio.commondialog.dialog.LoadingDialog;
import com.renberia.watch.R;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.manager.WebViewManager;
import com.renberia.watch.popup.SharePopup;
import com.renberia.watch.utils.UserUtils;

public class WebActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.vWebParent)
    private FrameLayout vWebParent;

    private WebView mWebView;
    private WebViewManager mWebViewManager;

    /**
     * Base page address; setData appends the user id query and a "#/" fragment to it.
     */
    private final String mWebUrl = "https://webapp.example/aigc/pro/appSharepage/";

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

        // The dialog can be closed by back or by an outside touch, and nothing here stops the page
        // load when that happens.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCustomView(R.layout.dialog_loading);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(true);

        // initWebView must run before setData, because setData calls into mWebView.
        initWebView();
        setData();
    }

    public void initWebView() {
        /** 设置WebView**/
        mWebView = new WebView(this);
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The WebView is created here rather than in the layout, and onDestroy removes it from
        // vWebParent again.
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
                // Only the final report of 100 acts; lower progress values leave the dialog up.
                // The dismiss goes through runOnUiThread so it runs on the main thread whichever
                // thread delivers the callback.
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
        // Example: for user id 42 the loaded address is the base followed by "?userId=42#/".
        mWebView.loadUrl(mWebUrl + "?userId=" + UserUtils.getUserID() + "#/");
        // Page scripts reach the JavaScriptObject methods through the global name "fissionPage",
        // for example fissionPage.shareWork(id).
        mWebView.addJavascriptInterface(new JavaScriptObject(), "fissionPage");
    }

    class JavaScriptObject {

        @JavascriptInterface
        public void shareWork(final String sharePoolId){
            // Hops to the UI thread because the popup creates views; the popup gets this activity
            // and the id passed in by the page.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SharePopup(WebActivity.this, sharePoolId);
                }
            });
        }

        @JavascriptInterface
        public void claimRewards(String items){
        }
    }

    /**
     * Set true once the page has reported 100% progress, and never reset.
     */
    private boolean isLoading;

    @Override
    public void onResume() {
        super.onResume();
        // Closes the dialog on resume only after the page has finished; before that, the progress
        // callback is what closes it.
        if (mLoadingDialog != null && isLoading) mLoadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clients are cleared and JavaScript turned off before destroy(), and the view is removed
        // from vWebParent last.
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

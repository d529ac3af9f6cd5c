/*
 * Hosts pages in an in-app WebView with a title bar, back and close buttons and a progress bar,
 * and exposes this activity to page scripts as "valrovanJS". Links followed inside the WebView are
 * recorded in mHistory by BaseWebViewClient. The back button pops that list and calls goBack only
 * when setCanGoBack(true) has been called and more than one entry exists; otherwise it finishes.
 * Script callbacks arrive on a background thread, so those that touch views or finish the activity
 * post to BaseActivity.mainHandler.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.common.WebViewJS;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.open.CallbackHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseWebViewActivity extends BaseActivity implements WebViewJS.UI {

    protected WebView mWebView;
    protected TextView mTitleTxt;
    protected ImageButton mBackIbtn, mCloseIbtn;
    protected ProgressBar mProgressBar;
    /**
     * Set in finish, so onBackPressed ignores presses that arrive once finishing has begun.
     */
    private boolean mFinished = false;
    private boolean mCanGoBack = false;
    private boolean mProgressEnable = true;
    /**
     * URLs recorded by the WebViewClient as links are followed, newest last. onBackPressed pops
     * from it and clearHistory trims it.
     */
    private List<String> mHistory = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window so a focused input field stays visible above the keyboard,
        // rather than resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(layout("ln4_webview"));
        mWebView = (WebView) findViewById(id("ln4_webview_webview"));
        mTitleTxt = (TextView) findViewById(id("ln4_webview_title_txt"));
        mBackIbtn = (ImageButton) findViewById(id("ln4_webview_back_ibtn"));
        mCloseIbtn = (ImageButton) findViewById(id("ln4_webview_close_ibtn"));
        mProgressBar = (ProgressBar) findViewById(id("ln4_webview_progress"));
        mBackIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mCloseIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Needed for page scripts to call the valrovanJS interface registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        // Each public @JavascriptInterface method of this class becomes callable from page scripts
        // as valrovanJS.<name>.
        mWebView.addJavascriptInterface(this, "valrovanJS");
        mWebView.requestFocus();
        mWebView.setWebChromeClient(new BaseWebChromeClient());
        mWebView.setWebViewClient(new BaseWebViewClient());
        mWebView.setDrawingCacheEnabled(false);
        // Hides the back button and turns off history navigation by default; a subclass enables it
        // with setCanGoBack(true). Must run after mBackIbtn has been found.
        setCanGoBack(false);
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from its parent before destroy, then drops the reference.
        // clearCache(true) also removes the disk cache files.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        mHistory.clear();
        super.onDestroy();
    }

    @Override
    public void finish() {
        mFinished = true;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (isFinished()) {
            return;
        }
        // Example with back enabled: history [A, B, C] becomes [A, B] and the WebView goes back. A
        // second press leaves [A]. A third press finishes, because only one entry remains.
        if (canGoBack() && mHistory.size() > 1) {
            mHistory.remove(mHistory.size() - 1);
            mWebView.goBack();
        } else {
            finish();
        }
    }

    public boolean isFinished() {
        return mFinished;
    }

    public boolean canGoBack() {
        return mCanGoBack;
    }

    protected void setCanGoBack(boolean canGoBack) {
        mCanGoBack = canGoBack;
        // GONE hides the button and frees its space in the title bar.
        mBackIbtn.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
    }

    protected void setProgressEnable(boolean enable) {
        mProgressEnable = enable;
    }


    @Override
    @JavascriptInterface
    public void setTitle(final String title) {
        // Script callbacks run off the UI thread, so the view update is posted to the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mTitleTxt.setText(title);
                mTitleTxt.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void close() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void logout() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Logs out the current user, closes this page, then notifies the host, all on the
                // main thread.
                UserManager.getInstance(getContext()).logoutUser(getContext(), ValroVanContext.currentUser);
                finish();
                CallbackHelper.onLogoutSuccess();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showToast(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void exit() {
        // Same as logout, which does its own posting.
        logout();
    }

    @Override
    @JavascriptInterface
    public void clearHistory() {
        // An empty history is left unchanged.
        if (mHistory.isEmpty()) {
            return;
        }
        String endHistory = mHistory.get(mHistory.size() - 1);
        mHistory.clear();
        mHistory.add(endHistory);
    }

    class BaseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each intercepted link is recorded and loaded in this same WebView. Returning true
            // tells the WebView the app has handled the navigation.
            mHistory.add(url);
            view.loadUrl(url);
            return true;
        }
    }

    class BaseWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden at 100. After setProgressEnable(false) it stays hidden for any
            // progress value.
            mProgressBar.setProgress(newProgress);
            if (mProgressEnable) {
                mProgressBar.setVisibility(newProgress != 100 ? View.VISIBLE : View.GONE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}

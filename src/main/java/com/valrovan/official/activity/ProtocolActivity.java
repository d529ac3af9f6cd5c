/*
 * Shows a full-screen page with a title bar that displays terms text, given either as a web
 * address or as raw HTML. showProtocolDialog passes the title and the content as extras. onCreate
 * sets the title and wires a back button, and initWebSetting configures the WebView and loads the
 * content. A progress bar follows page loading and hides when loading completes.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrovan.sdk.util.StringUtils;

public class ProtocolActivity extends BaseActivity {
    private static final String EXTRA_URL = "extra_url";
    private static final String TITLE = "title";

    private WebView mWebView;
    private ProgressBar mProgressBar;

    public static void showProtocolDialog(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, ProtocolActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_ovs_protocol"));
        mWebView = (WebView) findViewById(id("ln_ovs_web_protocol"));
        mProgressBar = (ProgressBar) findViewById(id("ln_ovs_protocol_progress"));

        ((RelativeLayout) findViewById(id("ln_ovs_protocol_back_btn"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the WebView's own history first and closes the screen only
                // when there is nothing left to go back to.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        ((TextView) findViewById(id("ln_ovs_protocol_title"))).setText(getIntent().getStringExtra(TITLE));

        final String url = getIntent().getStringExtra(EXTRA_URL);
        initWebSetting(url);
    }

    private void initWebSetting(String url) {
        // Empty or null content loads nothing, and the WebView's visibility is left as the layout
        // sets it.
        if (!StringUtils.isEmpty(url)) {
            mWebView.setVisibility(View.VISIBLE);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);

            webSettings.setAppCacheEnabled(true);
            String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            webSettings.setAppCachePath(dir);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

            webSettings.setSupportZoom(false);
            //允许JS自动打开窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            webSettings.setBuiltInZoomControls(false);

            mWebView.requestFocus();
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The progress bar is null when the layout has no view with that id, and then
                    // progress is simply not shown.
                    if (mProgressBar != null) {
                        mProgressBar.setProgress(newProgress);
                        // The bar is hidden only at 100; for example, 40 keeps it visible at 40
                        // percent.
                        mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            mWebView.setDrawingCacheEnabled(false);
            // Any value starting with http, including https, is fetched as a URL. Anything else is
            // taken as the page's HTML itself; for example, <p>Terms</p> is rendered directly with
            // no base URL.
            if (url.startsWith("http")) {
                mWebView.loadUrl(url);
            } else {
                mWebView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
            }
        }
    }
}

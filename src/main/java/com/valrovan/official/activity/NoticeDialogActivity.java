/*
 * Shows a notice in one of two modes: a web page loaded from a URL, or a title and HTML content
 * rendered in text views. Both static show methods put their data into intent extras and store a
 * close listener in a static field shared by every instance, so the listener from the latest show
 * call wins. Both the back key and the close button call that listener, if set, before the screen
 * finishes.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrovan.sdk.util.StringUtils;

public class NoticeDialogActivity extends BaseActivity {

    public interface OnCloseListener{
        void onClose();
    }

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_CONTENT = "extra_content";
    /**
     * Static, so it outlives the activity and is replaced by each show call; nothing here clears
     * it after closing.
     */
    private static OnCloseListener sOnCloseListener;
    private WebView mWebView;
    private TextView mTitleTxt;
    private TextView mContentTxt;
    private ImageButton mCloseIBtn;
    public static void showWebDialog(Context context, String url, OnCloseListener onCloseListener){
        sOnCloseListener = onCloseListener;
        Intent intent = new Intent(context,NoticeDialogActivity.class);
        intent.putExtra(EXTRA_URL,url);
        context.startActivity(intent);
    }

    public static void showNoticeDialog(Context context, String title, String content, OnCloseListener onCloseListener) {
        sOnCloseListener = onCloseListener;
        Intent intent = new Intent(context, NoticeDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The listener runs before the default back handling finishes the activity.
        if(sOnCloseListener != null){
            sOnCloseListener.onClose();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_notice_layout"));
        mWebView = (WebView)findViewById(id("ln_notice_content_web"));
        mTitleTxt = (TextView) findViewById(id("ln_notice_title_txt"));
        mContentTxt = (TextView)findViewById(id("ln_notice_content_txt"));
        mCloseIBtn = (ImageButton)findViewById(id("ln_notice_ibtn_close"));
        // Both content views start hidden, and only the one for the chosen mode is shown below.
        mWebView.setVisibility(View.GONE);
        mContentTxt.setVisibility(View.GONE);

        String faqUrl = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        // A non-empty URL takes priority. The title and content extras are then ignored, and the
        // title is set to a fixed protocol string.
        if(!StringUtils.isEmpty(faqUrl)){
            mTitleTxt.setText(string("ln_notice_protocol"));
            mWebView.setVisibility(View.VISIBLE);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 这个属性能够让网页缩小后在当前窗口完整显示
            webSettings.setUseWideViewPort(true);// 关键点
            // 这个属性能够让网页放大后在当前窗口完整显示
            webSettings.setLoadWithOverviewMode(true);
            // Enable or disable support for JavaScript. If true, the JavaScript
            // is enabled.
            webSettings.setJavaScriptEnabled(true);
            // Enable or disable DOM Storage. If true, the DOM storage is
            // enabled
            webSettings.setDomStorageEnabled(true);
            // Set whether the application should enable caching. true if
            // should enable.
            webSettings.setAppCacheEnabled(true);
            // Set the path used by the WebView to store application APP
            // caches.
            String appCachePath = getApplicationContext()
                    .getDir("database", Context.MODE_PRIVATE).getPath();
            // The cache path is the app's private "database" directory obtained just above.
            webSettings.setAppCachePath(appCachePath);
            // Set whether or not this WebView should use a cache.
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // 支持缩放，默认为true。是下面那个的前提。
            webSettings.setSupportZoom(false);
            //设置允许弹窗
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 设置内置的缩放控件。若为false，则该WebView不可缩放
            webSettings.setBuiltInZoomControls(false);
            mWebView.requestFocus();
            // 为websettings添加chrome client
            mWebView.setWebChromeClient(new WebChromeClient() {

                // Only defers to the default implementation; no progress is shown.
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });
            // 对websettings添加web client
            mWebView.setWebViewClient(new WebViewClient() {
                // Returns the default decision, which is false, so links load inside this WebView
                // instead of being handed to another app.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            mWebView.setDrawingCacheEnabled(false);
            mWebView.loadUrl(faqUrl);
        }else{
            // Text mode renders content and title as HTML with clickable links, each only when
            // non-empty. Empty content leaves the content view hidden, and an empty title keeps
            // the layout's own title text.
            if(!StringUtils.isEmpty(content)){
                mContentTxt.setMovementMethod(LinkMovementMethod.getInstance());
                mContentTxt.setVisibility(View.VISIBLE);
                mContentTxt.setText(Html.fromHtml(content));
            }
            if(!StringUtils.isEmpty(title)){
                mTitleTxt.setMovementMethod(LinkMovementMethod.getInstance());
                mTitleTxt.setText(Html.fromHtml(title));
            }
        }
        // Mirrors onBackPressed: the listener is called first, then the screen finishes.
        mCloseIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sOnCloseListener != null){
                    sOnCloseListener.onClose();
                }
                finish();
            }
        });
    }
}

/*
 * Shows a notice either as a web page loaded from a URL or as an HTML title and body, and reports
 * closing through a listener. The two static launchers put different extras in the intent and
 * store the listener in a static field shared by every instance, so the listener from the latest
 * call is the one notified. onCreate picks the web form when the URL extra is non-empty and the
 * text form otherwise. The close icon, the OK button and Back each finish the activity and then
 * call onClose. A separate button saves a screenshot of the whole view tree.
 */
package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.sdk.util.StringUtils;

import java.io.File;

/**
 * app公告，用于添加渠道融合公告。<br>
 * 使用方法：<br>
 *
 * <pre>
 * //调用以下方法以启动公告
 * FusionNoticeDialogActivity.showNoticeDialog(context, <strong>&quot;公告标题，支持Html&quot;</strong>, <strong>&quot;公告内容，支持Html&quot;</strong>, listener);
 * </pre>
 */
public class FusionNoticeDialogActivity extends BaseActivity {

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_CONTENT = "extra_content";
    private static final String EXTRA_URL = "extra_url";

    private TextView mTitleTxt;
    private TextView mContentTxt;
    private Button mOkBtn;
    private Button mScreenShotBtn;
    private WebView mWebView;
    private ImageButton mCloseIBtn;

    /**
     * Static and never cleared here, so it outlives the activity and is replaced by each launcher
     * call.
     */
    private static OnNoticeListener sOnNoticeListener;

    /**
     * 启动公告对话框
     */
    public static void showWebDialog(Context context, String url, OnNoticeListener listener) {
        // Only the URL extra is set, so onCreate takes the web branch and shows a fixed protocol
        // title.
        sOnNoticeListener = listener;
        Intent intent = new Intent(context, FusionNoticeDialogActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * 启动公告对话框
     */
    public static void showNoticeDialog(Context context, String title, String content,
                                        OnNoticeListener listener) {
        // No URL extra is set, so onCreate takes the text branch and uses this title and content.
        sOnNoticeListener = listener;

        Intent intent = new Intent(context, FusionNoticeDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);

        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The normal Back handling finishes first and then the listener runs, in the same order as
        // the two buttons.
        super.onBackPressed();
        if (sOnNoticeListener != null) {
            sOnNoticeListener.onClose();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("lnfusion_bulletin_layout"));

        mWebView = (WebView) findViewById(id("ln_bulletin_content_web"));
        mTitleTxt = (TextView) findViewById(id("ln_bulletin_title_txt"));
        mContentTxt = (TextView) findViewById(id("ln_bulletin_content_txt"));
        mCloseIBtn = (ImageButton) findViewById(id("ln_bulletin_ibtn_close"));
        mOkBtn = (Button) findViewById(id("lnfusion_notice_ok_btn"));
        mScreenShotBtn = (Button) findViewById(id("lnfusion_notice_screenshot_btn"));
        mWebView.setVisibility(View.GONE);
        mContentTxt.setVisibility(View.GONE);
        String url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);

        // The URL takes precedence: when it is non-empty, any title and content extras are
        // ignored.
        if (!StringUtils.isEmpty(url)) {

            mTitleTxt.setText(string("lnfusion_fusionnotice_protocol"));
            mWebView.setVisibility(View.VISIBLE);
            WebSettings settings = mWebView.getSettings();
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setAppCachePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setSupportZoom(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setBuiltInZoomControls(false);
            mWebView.requestFocus();
            // 重写WebChromeClient
            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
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
            mWebView.loadUrl(url);
        } else {
            // Empty content keeps the body hidden, and an empty title leaves the title view with
            // the layout's own text.
            if (!StringUtils.isEmpty(content)) {

                mContentTxt.setMovementMethod(LinkMovementMethod.getInstance());
                mContentTxt.setVisibility(View.VISIBLE);
                mContentTxt.setText(Html.fromHtml(content));

            }
            if (!StringUtils.isEmpty(title)) {

                mTitleTxt.setMovementMethod(LinkMovementMethod.getInstance());
                mTitleTxt.setText(Html.fromHtml(title));

            }
        }
        mCloseIBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // finish only schedules the close, so the listener runs while the activity is
                // still on screen.
                if (sOnNoticeListener != null) {
                    sOnNoticeListener.onClose();
                }
            }
        });
        mOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                if (sOnNoticeListener != null) {
                    sOnNoticeListener.onClose();
                }
            }
        });

        mScreenShotBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                screenshot();
            }
        });
    }

    // 公告回调接口
    public interface OnNoticeListener {

        void onClose();
    }

    void screenshot() {
        // Each screenshot goes to a save folder inside a directory on external storage and is
        // named with the current time in milliseconds, so the exists check only skips a name that
        // is already taken.
        File dir = new File(Environment.getExternalStorageDirectory(), "valrovan");
        File shotFile = new File(dir, "save" + File.separator + System.currentTimeMillis() + ".png");
        if (!shotFile.exists()) {
            // Captures the button's root view, so the whole window content is saved rather than
            // just the button.
            BaseActivity.systemScreenshot(shotFile, mScreenShotBtn.getRootView());
            Toast.makeText(this, string("lnfusion_fusionnotice_screen_done"), Toast.LENGTH_SHORT).show();
        }
    }
}

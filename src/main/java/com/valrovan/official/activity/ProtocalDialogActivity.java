/*
 * Shows a terms page in a WebView with agree and cancel buttons, and reports the choice to one
 * static OnCloseListener. showProtocalDialog decides whether to open the screen at all, based on a
 * per-account, per-version agreement flag in the protocol preferences and the is_barrage init
 * setting. When it does not open the screen, it calls onAgree directly. Agreeing stores the flag
 * so the same account and version are not asked again, while cancel and back only call onClose.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.sdk.util.StringUtils;

public class ProtocalDialogActivity extends BaseActivity {

    public interface OnCloseListener {
        void onClose();
        void onAgree();
    }

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_VERSION = "extra_version";
    private static final String EXTRA_ACCOUNT = "extra_account";
    /**
     * Static so that the started activity can reach the caller's listener. Each showProtocalDialog
     * call replaces it, so only the latest caller receives the result.
     */
    private static OnCloseListener sOnCloseListener;

    private WebView mWebView;
    private Button mAgreeButton;
    private Button mCancelButton;

    public static void showProtocalDialog(Context context, String account, String url, String version, OnCloseListener onCloseListener) {
        ProtocalDialogActivity.sOnCloseListener = onCloseListener;
        PreferencesHelper preferencesHelper = new PreferencesHelper(context, "protocol");
        // && binds tighter than ||, so this reads as (is_barrage and not yet agreed) or no
        // listener. With a null listener the dialog always opens. Otherwise, for account u1 and
        // version 3, it opens only while is_barrage is true and key u1_3 is unset.
        if (ValroVanContext.initResultBean.is_barrage && !preferencesHelper.getBoolean(account + "_" + version, false) || onCloseListener == null) {
            Intent intent = new Intent(context, ProtocalDialogActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_VERSION, version);
            intent.putExtra(EXTRA_ACCOUNT, account);
            context.startActivity(intent);
        } else {
            // When the user has already agreed or is_barrage is off, agreement is reported at once
            // without opening the activity.
            onCloseListener.onAgree();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is treated like cancel, with the same onClose call, and then the activity closes as
        // usual.
        if (sOnCloseListener != null)
            sOnCloseListener.onClose();
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_protocal_layout"));

        mWebView = (WebView) findViewById(id("ln_notice_content_web"));
        mAgreeButton = (Button) findViewById(id("ln4_protocal_agree"));
        mCancelButton = (Button) findViewById(id("ln4_protocal_cancel"));

        // The WebView stays hidden when no URL was passed, leaving only the buttons.
        mWebView.setVisibility(View.GONE);

        final String url = getIntent().getStringExtra(EXTRA_URL);
        final String protocal_version = getIntent().getStringExtra(EXTRA_VERSION);
        final String account = getIntent().getStringExtra(EXTRA_ACCOUNT);

        if (!StringUtils.isEmpty(url)) {
            mWebView.setVisibility(View.VISIBLE);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);

            webSettings.setAppCacheEnabled(true);
            // App cache files go to the app's private database directory.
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
                    super.onProgressChanged(view, newProgress);
                }
            });
            // Delegates to the default handling, so links open inside this same WebView.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            mWebView.setDrawingCacheEnabled(false);
            mWebView.loadUrl(url);
        }

        mAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is account_version, matching the check in showProtocalDialog; a null
                // account or version becomes the text null in the key.
                new PreferencesHelper(ProtocalDialogActivity.this, "protocol").setBoolean( account + "_" + protocal_version, true);
                if (sOnCloseListener != null) {
                    sOnCloseListener.onAgree();
                }
                finish();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No flag is written, so the dialog opens again next time for this account and
                // version.
                if (sOnCloseListener != null) {
                    sOnCloseListener.onClose();
                }
                finish();
            }
        });

    }

}

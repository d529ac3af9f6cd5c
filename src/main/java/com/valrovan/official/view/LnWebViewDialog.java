/*
 * Shows a web page in a dialog docked to the screen edge, with its size and side chosen from the
 * current orientation. The caller builds it with a URL, must set a DialogViewListener, and then
 * shows it. onCreate inflates the layout, gives the dialog to that listener, and then configures
 * the window and WebView and starts the load. Two inner clients do the rest: one hides the
 * progress bar when loading finishes, and the other sends one fixed link to an external app.
 */
package com.valrovan.official.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.ResourcesUtil;

public class LnWebViewDialog extends AlertDialog {

    public static final int REBATE_WEB_DEFAULT_WIDTH = 840;
    public static final int REBATE_WEB_DEFAULT_HEIGHT = 1008;

    private Context mContext;

    private String mUrl;

    private DialogViewListener mDialogListener;

    private ProgressBar mProgressBar;

    /**
     * Nothing is built here; the layout, window setup and page load all wait until the dialog is
     * first shown and onCreate runs.
     */
    public LnWebViewDialog(Context context, String url) {
        super(context);
        this.mUrl = url;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(mContext).inflate(ResourcesUtil.get().getLayout("ln_webview"), null);
        setContentView(v);
        // The listener is called without a null check, so setDialogViewListener has to be called
        // before show. It receives the dialog after the content view exists but before initDialog
        // sizes the window and starts loading the URL.
        mDialogListener.bindViewListener(this);
        initDialog();
    }

    public LnWebViewDialog setCancel(boolean cancelable) {
        this.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public LnWebViewDialog setDialogViewListener(DialogViewListener listener) {
        this.mDialogListener = listener;
        return this;
    }

    private void initDialog() {
        getWindow().setBackgroundDrawableResource(ResourcesUtil.get().getDrawable("ln5_bg_webview_view"));
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
        localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        int orientation = mContext.getResources().getConfiguration().orientation;

        // Landscape docks a full-height panel on the left at 52% of the screen width, so 1920 px
        // gives 998 px. Portrait docks a full-width panel at the bottom at half the screen height,
        // so 2000 px gives 1000 px. Any other orientation keeps the window's default size and
        // gravity.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            localLayoutParams.gravity = Gravity.START | Gravity.TOP;
            localLayoutParams.width = (int) (AndroidUtil.getScreenPixWidth(mContext) * 0.52);
            localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            localLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
            localLayoutParams.width = AndroidUtil.getScreenPixWidth(mContext);
            localLayoutParams.height = (int) (AndroidUtil.getScreenPixHeight(mContext) * 0.50);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            localLayoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        this.getWindow().setAttributes(localLayoutParams);

        WebView webView = (WebView) this.findViewById(ResourcesUtil.get().getId("ln_webview_webview"));
        mProgressBar = (ProgressBar) this.findViewById(ResourcesUtil.get().getId("ln_webview_progress"));

        WebSettings webSetting = webView.getSettings();
        //设置适应屏幕
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置宽屏显示
        webSetting.setUseWideViewPort(true);
        webSetting.setJavaScriptEnabled(true);
        //缩放至屏幕大小
        webSetting.setLoadWithOverviewMode(true);//设置自适应屏幕大小
        // 不使用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSupportZoom(false);//不支持缩放
        webSetting.setBuiltInZoomControls(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//设置允许JS弹窗
        // Public methods of this dialog become callable from page scripts under the name valrovanJS,
        // so JavaScript must stay enabled for them to work.
        webView.addJavascriptInterface(this, "valrovanJS");
        webView.requestFocus();
        webView.setWebChromeClient(new LnWebChromeClient());
        webView.setWebViewClient(new LnWebViewClient());

        webView.setDrawingCacheEnabled(false);

        // Loading is the last step, after both clients are installed, so progress updates and
        // request interception apply from the first request.
        webView.loadUrl(mUrl);
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show because AlertDialog can mark its window as not needing the
        // input method when its own content has no text field. Clearing both flags lets fields
        // inside the page raise the soft keyboard, which the input mode then asks to show.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    class LnWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // 客服链接交给外部浏览器打开
            if ("https://tb.53kf.com/code/client/YOUR_53KF_CLIENT_ID/1?custom_channel=hongbao".equals(request.getUrl().toString())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(request.getUrl());
                mContext.startActivity(intent);
            }
            return super.shouldInterceptRequest(view, request);
        }
    }

    class LnWebChromeClient extends WebChromeClient {
        public LnWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mProgressBar != null) {
                mProgressBar.setProgress(newProgress);
                // Progress runs from 0 to 100, and the bar stays visible until the page reports
                // 100.
                mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public interface DialogViewListener {

        void bindViewListener(LnWebViewDialog dialog);

    }

    public interface LnWebListener {

        void close();
    }
}

/*
 * Provides a WebView set up for SDK pages. It enables JavaScript and storage, keeps http and https
 * navigation on the current site and hands other sites to an external app. It also exposes a
 * bridge object to page scripts as valrovanJS. Native code answers the page through post, which
 * serializes a CallJsRequest with Gson and passes it to the page's global shareCallBack function.
 * All wiring happens in the two-argument constructor, the only one, which is the one the layout
 * inflater uses.
 */
package com.valrovan.official.jsbridge.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.valrovan.official.jsbridge.dto.CallJsRequest;
import com.valrovan.official.jsbridge.reactive.WebViewJavaScriptFunctionImpl;

public class OverSeaWebView extends WebView {
    /**
     * Both overrides only log or pass through to the default handling, so dialogs behave as they
     * would in a plain WebChromeClient.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsConfirm(WebView view, String url, final String message, JsResult result) {
            Log.d("onJsConfirm", "arg1:" + url + "arg2:" + message);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    };

    public OverSeaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("shouldOverrideUrlLoading", "url:" + url);
                // Any http or https URL is handled here and consumed by returning true; other
                // schemes return false so the WebView loads them itself. The https test is already
                // covered by the http prefix.
                if (url.startsWith("https") || url.startsWith("http")) {
                    // 页面可调用 valrovanJS：只在本站内跳转，其他网站交给外部浏览器打开
                    String host = Uri.parse(url).getHost();
                    // A link with the same host as the page now shown loads in this view; any
                    // other host, or a link with no host, goes to an external activity. If the
                    // view has no URL yet, String.valueOf yields "null", whose parsed host is
                    // null, so the link also goes out.
                    if (host != null && host.equals(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                        view.loadUrl(url);
                    } else {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Log.d("shouldInterceptRequest", "url:" + request.getUrl());
                return super.shouldInterceptRequest(view, request);
            }
        });
        setWebChromeClient(chromeClient);
        initWebViewSettings();
        // Page scripts reach the bridge as window.valrovanJS, which relies on JavaScript being
        // enabled in initWebViewSettings just above.
        addJavascriptInterface(new WebViewJavaScriptFunctionImpl(), "valrovanJS");
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //这里返回一个true,就不会出现粘贴复制等相关操作 ,WebView就点击无效了
                return true;
            }
        });
    }

    private void initWebViewSettings() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * 调用js方法
     *
     * @param funcName js函数名
     * @param status   状态
     * @param params   参数
     */
    public void post(String funcName, int status, String... params) {
        CallJsRequest callJsRequest = new CallJsRequest();
        callJsRequest.setStatus(status);
        callJsRequest.setFuncName(funcName);
        callJsRequest.setParams(params);
        post(callJsRequest);
    }

    public void post(CallJsRequest request) {
        String callBack = "shareCallBack";
        String msg = new Gson().toJson(request);
        // The function run is always shareCallBack; funcName only travels inside the JSON payload.
        // For example, funcName login with status 1 becomes shareCallBack({...}), with both values
        // as fields of the serialized request.
        String url = String.format("javascript:%s(%s);", callBack, msg);
        loadUrl(url);
    }
}

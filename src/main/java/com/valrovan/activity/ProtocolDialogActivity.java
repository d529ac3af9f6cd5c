/*
 * Shows a web page in a dialog-style screen with optional agree and cancel buttons, and reports
 * the user's choice through one static listener. showProtocolDialog stores the url, both button
 * labels and the listener in static fields before starting the activity, and onCreate reads them
 * back, so a later call overwrites what any open instance would read. The agree button calls
 * onAgree; cancel, the back key, and the back strip when the web view has no history all call
 * onClose; each of these then finishes the activity. The listener is cleared only when the
 * activity is destroyed while finishing.
 */
package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.util.StringUtils;

public class ProtocolDialogActivity extends BaseActivity {

    private WebView mWebView;

    private Button mAgreeButton,mCancelButton;

    private LinearLayout mBackLy;
    /**
     * Shared by every instance; onDestroy keeps it across a recreation, such as a rotation, and
     * drops it once the screen really closes.
     */
    private static OnCloseListener sOnCloseListener;
    /**
     * Not carried in the Intent; they exist only as this process's static state between
     * showProtocolDialog and onCreate.
     */
    private static String sUrl,sAgreeMsg,sCloseMsg;

    /**
     * The fields must be assigned before startActivity, because onCreate of the new instance reads
     * them rather than Intent extras.
     */
    public static void showProtocolDialog(Context context, String url, String agreeMsg,String closeMsg,OnCloseListener onCloseListener) {
        sOnCloseListener = onCloseListener;
        sUrl = url;
        sAgreeMsg = agreeMsg;
        sCloseMsg = closeMsg;
        Intent intent = new Intent(context, ProtocolDialogActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (sOnCloseListener != null) {
            sOnCloseListener.onClose();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the system destroys the activity only to recreate it, so the
        // listener survives for the new instance.
        if (isFinishing()) {
            sOnCloseListener = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_fusion_protocal_layout"));
        mWebView = (WebView) findViewById(id("ln_fusion_notice_content_web"));
        mAgreeButton = (Button) findViewById(id("ln_fusion_protocal_agree"));
        mCancelButton = (Button) findViewById(id("ln_fusion_protocal_cancel"));
        mBackLy = (LinearLayout) findViewById(id("ly_protocol_back"));
        // The back strip starts hidden; shouldOverrideUrlLoading shows it once navigation leaves
        // the first url.
        mBackLy.setVisibility(View.GONE);
        // A null or empty label hides the button, e.g. agreeMsg "" leaves only the cancel button;
        // if both are empty, back key or back strip are the only ways out.
        if(sAgreeMsg==null || "".equals(sAgreeMsg)){
            mAgreeButton.setVisibility(View.GONE);
        }else{
            mAgreeButton.setText(sAgreeMsg);
        }
        if(sCloseMsg==null || "".equals(sCloseMsg)){
            mCancelButton.setVisibility(View.GONE);
        }else{
            mCancelButton.setText(sCloseMsg);
        }
        mAgreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(sOnCloseListener != null){
                    sOnCloseListener.onAgree();
                }
                finish();
            }
            
        });
        
        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(sOnCloseListener != null){
                    sOnCloseListener.onClose();
                }
                finish();
            }
            
        });
        
        mBackLy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps back through web history first, hiding the strip when the first page is
                // reached again; with no history it closes like cancel.
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                    if(!mWebView.canGoBack()){
                        mBackLy.setVisibility(View.GONE);
                    }
                }else{
                    if (sOnCloseListener != null) {
                        sOnCloseListener.onClose();
                    }
                    finish();
                }
            }

        });
        // loadUrl does nothing for an empty url, so the web view then keeps the visibility from
        // the layout.
        loadUrl(sUrl);
    }


    private void loadUrl(final String url){
        if(!StringUtils.isEmpty(url)){
            mWebView.setVisibility(View.VISIBLE);
            WebSettings settings = mWebView.getSettings();
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            // The app cache goes in the app-private directory named "database".
            String appCachePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            settings.setAppCachePath(appCachePath);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setSupportZoom(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setBuiltInZoomControls(false);
            mWebView.requestFocus();
            // The chrome client and both error overrides only delegate to the default behaviour.
            mWebView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                    // This tests the url that was first loaded and the one being navigated to.
                    // While both are http(s), the link stays in the web view. The back strip shows
                    // only when the target differs from the first url.
                    if(url.startsWith("http") && newUrl.startsWith("http")){
                        // Returning to the exact first url hides the strip again; any other
                        // http(s) link shows it.
                        if(url.equals(newUrl)){
                            mBackLy.setVisibility(View.GONE);
                        }else{
                            mBackLy.setVisibility(View.VISIBLE);
                        }
                        // The default returns false, so the web view loads the link itself.
                        return super.shouldOverrideUrlLoading(view, newUrl);
                    }else{
                        mBackLy.setVisibility(View.GONE);
                        Uri uri = Uri.parse(newUrl + "?appid=" + FusionSdkContext.fusionAppId + "&ad_ver=" + FusionSdkContext.fusionVer);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    // Returning true stops the web view from loading the link itself.
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });
            mWebView.setDrawingCacheEnabled(false);
            mWebView.loadUrl(url);
        }
    }
    
    /**
     * Callers learn the outcome here: onAgree only from the agree button, onClose from cancel,
     * back key or back strip.
     */
    public interface OnCloseListener {
        void onAgree();
        
        void onClose();
    }
}

/*
 * Hosts a web page in a WebView and exposes a JavaScript bridge that can set the title, close the
 * screen, or ask for an image from the camera or the gallery. start stores the URL in a static
 * field that onCreate loads, so the two must run in that order. Links clicked in the page load in
 * the same view and are appended to loadHistoryUrls, whose size decides whether Back steps the
 * WebView back or finishes. For an image request, upload stores the page's callback name and opens
 * a picker. onActivityResult then receives the picture, and uploadIcon shrinks it, encodes it as
 * Base64 JPEG and calls that function through a javascript: URL.
 */
package com.valrovan.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.Base64Coder;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class FloatWebViewActivity extends BaseActivity implements View.OnClickListener {
    Button mBack_btn;
    Button mClose_btn;
    WebView mWebView;
    ProgressBar mProgressBar;
    TextView mTitle;

    /**
     * Static, so it carries the URL from start to onCreate; a second start before the first
     * onCreate replaces the URL that both screens load.
     */
    private static String sUrl;
    private String mFunctionName;

    /**
     * Seeded with the start URL in onCreate, so a size of 1 means the first page is showing.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<>();
    Handler mHandler;

    /**
     * 启动webview对话框
     */
    public static void start(Context context, String url) {
        sUrl = url;
        Intent intent = new Intent(context, FloatWebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        // Bridge methods are called off the main thread; posting to this main-looper handler lets
        // them touch views and start activities.
        mHandler = new Handler(Looper.getMainLooper());
        loadHistoryUrls.add(sUrl);
        mWebView.loadUrl(sUrl);
    }

    /**
     * 初始化界面
     */
    public void initUI() {
        setContentView(layout("ln_floatmenu_webview_layout"));
        mBack_btn = (Button) findViewById(id("ln_fusion_floatmenu_back_btn"));
        mBack_btn.setOnClickListener(this);
        mClose_btn = (Button) findViewById(id("ln_fusion_floatmenu_close"));
        mClose_btn.setOnClickListener(this);
        mTitle = (TextView) findViewById(id("ln_fusion_floatmenu_title"));
        mTitle.setVisibility(View.GONE);
        mWebView = (WebView) findViewById(id("ln_fusion_floatmenu_webView"));
        mProgressBar = (ProgressBar) findViewById(id("ln_fusion_floatmenu_webview_pb"));
        WebSettings settings = mWebView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // Application cache files go under the app's private database directory.
        settings.setAppCachePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(false);
        // Exposes the js listener's annotated methods to page scripts under the name given here.
        mWebView.addJavascriptInterface(js, "valrovanJS");
        mWebView.requestFocus();
        // 重写WebChromeClient
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
            }

        });
        // Every link is loaded inside this view instead of an outside browser, and is recorded so
        // that Back can count it.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadHistoryUrls.add(url);
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setDrawingCacheEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // With more than one recorded page, Back drops an entry and steps the WebView back;
        // otherwise the screen closes.
        if (loadHistoryUrls.size() > 1) {
            loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 打开相机
     */
    public void camera() {
        // Without an output URI, the camera returns a small thumbnail in the data extra, which
        // onActivityResult reads.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Request codes 20001 and 20002 are matched by the two cases in onActivityResult.
        startActivityForResult(cameraIntent, 20001);
    }

    /**
     * 打开相册
     */
    public void album() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 20002);
    }

    public byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 100; closing a ByteArrayOutputStream has no effect, so
        // toByteArray still returns the bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here, and nothing is sent back to the page.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 相机
            case 20001:
                if (data.hasExtra("data")) {
                    Bitmap bmp = data.getParcelableExtra("data");
                    uploadIcon(bmp);
                }
                break;
            // 相册
            case 20002:
                ContentResolver resolver = getContentResolver();
                Uri originalUri = data.getData();
                Bitmap bitmap;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    uploadIcon(bitmap);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                break;
        }
    }

    private void uploadIcon(Bitmap bmp) {
        // The picture is first reduced through AndroidUtil with 200 by 200 as the target size,
        // then turned into JPEG bytes and Base64 text.
        bmp = AndroidUtil.decodeSampledBitmapFromBitmap(bmp, 200, 200);
        byte[] photodata = getBitmapByte(bmp);
        String image = Base64Coder.encodeLines(photodata);
        // The image reaches the page as a call of the form functionName('base64'), where the name
        // comes from the latest upload call.
        mWebView.loadUrl("javascript:" + mFunctionName + "(" + "'" + image + "')");
    }

    /**
     * 设置JS回调接口
     */
    JavascriptListener js = new JavascriptListener() {
        @Override
        @JavascriptInterface
        public void setTitle(final String title) {
            // Posted to the main looper because the title view may only be changed there.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTitle.setText(title);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void close() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @Override
        @JavascriptInterface
        public void exit() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        @JavascriptInterface
        public void upload(final String type, final String functionName) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Stored before the picker opens so that uploadIcon knows which page function
                    // to call; any type other than camera opens the gallery.
                    mFunctionName = functionName;
                    if (type.equals("camera")) {
                        camera();
                    } else {
                        album();
                    }
                }
            });
        }
    };

    /**
     * JS回调接口
     */
    public interface JavascriptListener {
        void setTitle(String title);

        void close();

        void exit();

        void upload(String type, String functionName);
    }

    @Override
    public void onClick(View v) {
        // The back button behaves like the system Back key, while the close button finishes at
        // once, whatever the history holds.
        if (v.getId() == mBack_btn.getId()) {
            onBackPressed();

        } else if (v.getId() == mClose_btn.getId()) {
            finish();
        }
    }

}

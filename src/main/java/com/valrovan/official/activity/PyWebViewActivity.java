/*
 * Runs a payment page in a WebView and reports its outcome through CallbackHelper when the screen
 * closes. startPay passes the page URL, a script URL and the amount. After each page load the
 * script is added to the page, and the page reports back through the WebViewJS.Pay methods, which
 * set payState. finish() turns payState into a success or failure callback each time it runs.
 * Non-web links are handed to other apps, and the nested KeyBoardListener shrinks the layout while
 * the soft keyboard is open.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.valrovan.official.common.WebViewJS;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.PayResult;

import java.util.List;

public class PyWebViewActivity extends BaseWebViewActivity implements WebViewJS.Pay {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_HACK_JS = "hackjs";
    public static final String EXTRA_PAY_MONEY = "pay_money";


    private static final int STATE_OK = 0;
    private static final int STATE_FAIL = 1;
    private static final int STATE_CANCEL = -10;
    private static final int STATE_WX_NOT_INSTALL = -11;

    /**
     * Starts as cancel, so closing before the page reports anything counts as a cancelled payment.
     */
    private int payState = STATE_CANCEL;
    private String mHackJs;
    private String mUrl;
    private long mAmount;

    public static void startPay(Context context, String url, String hackjs, long amount) {
        Intent intent = new Intent(context, PyWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_HACK_JS, hackjs);
        intent.putExtra(EXTRA_PAY_MONEY, amount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the content frame to already hold a child view, because init reads getChildAt(0).
        KeyBoardListener.getInstance(this).init();
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        mHackJs = getIntent().getStringExtra(EXTRA_HACK_JS);
        Log.i("PyWebViewActivity", mHackJs);
        mAmount = getIntent().getLongExtra(EXTRA_PAY_MONEY, 0);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("PyWebViewActivity", url);
                // http and https pages stay in this WebView. Because the method always returns
                // true below, the WebView never loads a link on its own.
                if (url.startsWith("http:") || url.startsWith("https")) {
                    Log.i("PyWebViewActivity", "view.loadUrl(url);");
                    view.loadUrl(url);
                } else {
                    Log.i("PyWebViewActivity", "Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)");
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                    if (isIntentExisting(PyWebViewActivity.this, intent)) {
                        startActivity(intent);
                    } else {
                        if (url.startsWith("weixin://")) {// 微信 ：weixin://wap/pay?xxxxx
                            payState = STATE_WX_NOT_INSTALL;
                            finish();
                        }
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load and adds a script tag to the page head, with its src
                // set to the script URL.
                String js = "var script = document.createElement('script');script.type = 'text/javascript';script.src  = '" + mHackJs + "';document.getElementsByTagName('head')[0].appendChild(script);";
                mWebView.loadUrl("javascript:" + js);
                Log.i("PyWebViewActivity", "javascript:" + js);
            }
        });
        mWebView.loadUrl(mUrl);
        setProgressEnable(false);
        setTitle(string("lnovs_py_title"));
    }

    @Override
    public void finish() {
        // State mapping: 0 gives success with the amount from the extras; -10 gives failure -102;
        // -11 shows a toast and gives failure -106. Any other state, for example 1, is passed on
        // as the failure code itself.
        if (payState == STATE_OK) {
            PayResult result = new PayResult();
            result.setAmount(mAmount);
            CallbackHelper.onChargeSuccess(result);
        } else if (payState == STATE_CANCEL) {
            CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
        } else if (payState == STATE_WX_NOT_INSTALL) {
            Toast.makeText(this, string("ln4_py_wx_not_install"), Toast.LENGTH_SHORT).show();
            CallbackHelper.onChargeFailure(-106, string("ln4_py_wx_not_install"));
        } else {
            CallbackHelper.onChargeFailure(payState, string("ln4_py_fail"));
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // A success already reported by the page survives a back press; any other state becomes a
        // cancel.
        if (payState != STATE_OK) {
            payState = STATE_CANCEL;
        }
        finish();
    }

    private boolean isIntentExisting(Context context, Intent intent) {
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        // True when at least one installed activity can handle the intent.
        return list.size() > 0;
    }

    public static class KeyBoardListener {
        private Activity activity;
        private View mChildOfContent;
        private int usableHeightPrevious;
        private FrameLayout.LayoutParams frameLayoutParams;

        public static KeyBoardListener getInstance(Activity activity) {
            // Returns a new listener on every call; nothing is cached.
            return new KeyBoardListener(activity);
        }

        public KeyBoardListener(Activity activity) {
            this.activity = activity;
        }

        public void init() {
            FrameLayout content = (FrameLayout) this.activity.findViewById(android.R.id.content);
            mChildOfContent = content.getChildAt(0);
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
            // Assumes the content child uses FrameLayout params, which
            // possiblyResizeChildOfContent then edits in place.
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }

        private void possiblyResizeChildOfContent() {
            int usableHeightNow = computeUsableHeight();
            if (usableHeightNow != usableHeightPrevious) {
                // The root view height is taken as the height without the keyboard, while the
                // visible frame shrinks whenever the keyboard is up.
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                // A gap of more than a quarter of the root height counts as the keyboard being
                // shown. For example, with root 2000 and visible 1200, the gap of 800 exceeds 500,
                // so the height becomes 1200; with visible 1900, the gap is 100, so the height
                // goes back to 2000.
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                } else {
                    // keyboard probably just became hidden
                    frameLayoutParams.height = usableHeightSansKeyboard;
                }
                mChildOfContent.requestLayout();
                // usableHeightPrevious starts at 0, so the first layout pass always sets the
                // height; later passes act only when the visible height changes.
                usableHeightPrevious = usableHeightNow;
            }
        }

        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            return (r.bottom - r.top);
        }
    }

    @JavascriptInterface
    @Override
    public void payCallback(final int state) {
        // JavaScript interface calls arrive off the main thread, so the state change and finish
        // are posted to mainHandler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                payState = state;
                finish();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void payStatus(int state) {
        // Records the state without closing the screen. It is reported when the page later calls
        // payCallback or the screen otherwise finishes, although back replaces any state other
        // than 0 with cancel.
        this.payState = state;
    }

    @JavascriptInterface
    @Override
    public void openUrl(String url) {
        try {
            // A URL that no app can open is only logged.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

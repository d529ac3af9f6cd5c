/*
 * Dialog that shows a web page layout sized to the screen orientation; a listener supplied by the
 * caller wires its views. Callers set the listener and the cancel mode, then call show(). onCreate
 * inflates the layout, passes the dialog to the listener, then applies the window size and finds
 * the progress bar.
 */
package com.valrovan.official.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.valrovan.official.jsbridge.logic.SdkApiAdapter;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.ResourcesUtil;

/**
 * 海外WebView Dialog
 */

public class OverseaWebViewDialog extends AlertDialog {

    private String mUrl;
    private DialogViewListener mDialogListener;
    private Context mContext;
    private SdkApiAdapter msdkApiAdapter;
    /**
     * Defaults to true; initDialog applies it again after the dialog is created.
     */
    private boolean mCancel = true;

    public static final int REBATE_WEB_DEFAULT_WIDTH = 840;
    public static final int REBATE_WEB_DEFAULT_HEIGHT= 1008;

    public OverseaWebViewDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(mContext)
            .inflate(ResourcesUtil.get().getLayout("ln_ovs_float_webview"), null));
        // The listener must be set before show(), because onCreate calls it without a null check.
        mDialogListener.bindViewListener(this);
        initDialog();
    }

    public OverseaWebViewDialog setCancel(boolean isCancel) {
        mCancel = isCancel;
        setCanceledOnTouchOutside(isCancel);
        return this;
    }

    public OverseaWebViewDialog setDialogViewListener(DialogViewListener listener) {
        mDialogListener = listener;
        return this;
    }

    public interface DialogViewListener {
        void bindViewListener(OverseaWebViewDialog dialog);
    }

    private void initDialog() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(ResourcesUtil.get().getDrawable("ln5_bg_translate"));
        // Keeps what setCancel set: a touch outside closes the dialog unless setCancel(false) was
        // called.
        setCanceledOnTouchOutside(mCancel);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            // Landscape: a top-left panel at 52% of screen width and full height. On a 2000 px
            // wide screen that is 1040 px.
            layoutParams.width = (int)(AndroidUtil.getScreenPixWidth(mContext) * 0.52);
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: a full-width panel at the bottom, half the screen tall, e.g. 1000 px on a
            // screen 2000 px tall. Any other orientation value keeps the window's default size and
            // gravity.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
            layoutParams.width = AndroidUtil.getScreenPixWidth(mContext);
            layoutParams.height = (int)(AndroidUtil.getScreenPixHeight(mContext) * 0.5);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Low profile dims the system bars; it is applied only on API 11 and above, where the
            // field exists.
            layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        window.setAttributes(layoutParams);

        // Looked up after setContentView in onCreate; it is null if the layout has no such id, and
        // the progress callback checks for that.
        mProgressBar = (ProgressBar) findViewById(ResourcesUtil.get().getId("ln_ovs_webview_progress"));
    }

    @Override
    public void show() {
        super.show();
        // AlertDialog windows may carry FLAG_ALT_FOCUSABLE_IM. Clearing it and FLAG_NOT_FOCUSABLE
        // after show lets text fields in the page take focus and bring up the soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Asks for the soft keyboard to be shown when the window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private ProgressBar mProgressBar;
    class LnWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int progress) {
            if (mProgressBar != null) {
                mProgressBar.setProgress(progress);
                // The bar hides once loading reaches 100 and shows again for any lower value.
                mProgressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
            }
            super.onProgressChanged(webView, progress);
        }
    }

}

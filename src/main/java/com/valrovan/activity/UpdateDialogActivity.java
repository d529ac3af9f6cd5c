/*
 * Shows an update notice with an HTML title and body taken from Intent extras, plus exit and OK
 * buttons. showNoticeDialog packs title, content, url and the force flag into the Intent, and
 * onCreate reads them back, so they survive a recreation of the activity. OK opens the url with an
 * ACTION_VIEW intent and leaves the dialog open. In forced mode the back key is ignored and exit
 * quits the whole app; otherwise both simply close the dialog.
 */
package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.StringUtils;

public class UpdateDialogActivity extends BaseActivity {

    /**
     * Intent extra keys shared by showNoticeDialog, which writes them, and onCreate, which reads
     * them.
     */
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_CONTENT = "extra_content";
    private static final String EXTRA_FORCE_UPDATE = "force_update";
    private static final String EXTRA_URL= "extra_url";

    private WebView mWebView;

    private TextView mTitleTxt;

    private TextView mContentTxt;

    private Button mExitBtn;

    private Button mOkBtn;

    private boolean mForceUpdate;

    /**
     * An empty title keeps the default notice text from resources; an empty content leaves the
     * body hidden.
     */
    public static void showNoticeDialog(Context context, String title, String content,
            String url,boolean forceUpdate) {
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_FORCE_UPDATE, forceUpdate);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // A forced update cannot be dismissed with back; only the two buttons act.
        if (mForceUpdate) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("lnfusion_notice_layout"));
        mWebView = (WebView) findViewById(id("lnfusion_notice_content_web"));
        mTitleTxt = (TextView) findViewById(id("lnfusion_notice_title_txt"));
        mContentTxt = (TextView) findViewById(id("lnfusion_notice_content_txt"));
        mExitBtn = (Button) findViewById(id("lnfusion_notice_exit_btn"));
        mOkBtn = (Button) findViewById(id("lnfusion_notice_ok_btn"));
        // The web view stays hidden throughout; the text views show all content.
        mWebView.setVisibility(View.GONE);
        mContentTxt.setVisibility(View.GONE);
        // Default title from the "lnfusion_update_notice" string resource, replaced below when a
        // title extra is given.
        String noticeStr = string("lnfusion_update_notice");
        mTitleTxt.setText(noticeStr);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        final String url = getIntent().getStringExtra(EXTRA_URL);
        mForceUpdate = getIntent().getBooleanExtra(EXTRA_FORCE_UPDATE, false);
        if (!StringUtils.isEmpty(content)) {
            // LinkMovementMethod makes links inside the HTML clickable.
            mContentTxt.setMovementMethod(LinkMovementMethod.getInstance());
            mContentTxt.setVisibility(View.VISIBLE);
            mContentTxt.setText(Html.fromHtml(content));
        }
        if (!StringUtils.isEmpty(title)) {
            mTitleTxt.setMovementMethod(LinkMovementMethod.getInstance());
            mTitleTxt.setText(Html.fromHtml(title));
        }
        mExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mForceUpdate) {
                    // In forced mode, leaving means quitting the app rather than skipping the
                    // update.
                    AndroidUtil.exitApp(UpdateDialogActivity.this);
                } else {
                    finish();
                }
            }
        });
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not finished here, so in forced mode it is still shown when the
                // user returns.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }
}

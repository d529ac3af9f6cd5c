/*
 * Shows the message passed to showCertUI and submits the entered name and ID number through
 * UserManager.certificate. On success it stores the adult status in ValroVanContext.certResult and
 * reports success to CertResult. On close or back it reports a failure whose flags depend on
 * whether certification was forced. The force flag and the message travel as intent extras.
 * onNewIntent swaps in a newer intent, so close then reads its values.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.CertificationContract;
import com.valrovan.official.dto.CertificationResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.CertResult;

/**
 * Real-name certification form. Whoever waits on it (login, pay, online time) hears the outcome
 * through CertResult.certClose.
 */
public class CertActivity extends BaseActivity implements CertificationContract.View {
    private static final String EXTRA_MSG = "cert_msg";
    private static final String EXTRA_FORCE = "is_force";
    private EditText mNameEdt;
    private EditText mIdcardEdt;

    public static void showCertUI(Context context, String certMsg, long currentTime, long expireTime, boolean isforce, boolean lockUserFirst) {
        Intent intent = new Intent(context, CertActivity.class);
        intent.putExtra(EXTRA_MSG, certMsg);
        // Read back in close to choose the flags passed to CertResult.certClose.
        intent.putExtra(EXTRA_FORCE, isforce);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_cert"));
        ((TextView) findViewById(id("ln_cert_msg_txt"))).setText(getIntent().getStringExtra(EXTRA_MSG));
        mNameEdt = (EditText) findViewById(id("ln_cert_name_edt"));
        mIdcardEdt = (EditText) findViewById(id("ln_cert_idcard_edt"));
        findViewById(id("ln_cert_submit_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(id("ln_cert_close_ibtn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void submit() {
        // Captured in a final local, so the value submitted is the one handed to certifiSucc even
        // if the field changes while the request runs.
        final String idcard = mIdcardEdt.getText().toString();
        // The progress dialog is shown in onStart and hidden on both the error and the completion
        // path.
        UserManager.getInstance(this).certificate(this, mNameEdt.getText().toString(), idcard, "", "",
                new IResponse<CertificationResponse>() {
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void onError(ValroVanException e) {
                        hideProgressDialog();
                        showError(e.getMessage());
                    }

                    @Override
                    public void onComplete(CertificationResponse response) {
                        hideProgressDialog();
                        // The integer flags become booleans by comparison with 1, so any other
                        // value, including 0, means false.
                        certifiSucc(response.data.getCert_msg(), response.data.getIs_adult() == 1,
                                response.data.getIs_allow_online() == 1, idcard);
                    }
                });
    }

    /**
     * 未认证关闭：强制认证时不能继续
     */
    private void close() {
        // Example: a forced form calls certClose(true, false, false, msg), and a non-forced one
        // calls certClose(false, false, true, msg). A missing extra counts as not forced.
        boolean isForce = getIntent().getBooleanExtra(EXTRA_FORCE, false);
        CertResult.certClose(isForce, false, !isForce, getIntent().getStringExtra(EXTRA_MSG));
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest launch, so close reads that launch's force flag
        // and message.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void quit() {
        finish();

    }


    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void certifiSucc(String msg, boolean isAdult, boolean isAllowOnline, String cardid) {
        // Adults get AUDLT and certified minors get AUTH_BUT_CHILD. ValroVanContext.certResult
        // must be non-null.
        ValroVanContext.certResult.setForce_cert_status(isAdult ? CertResult.AUDLT : CertResult.AUTH_BUT_CHILD);
        // Unlike close, the first two flags are always true here, and the third follows the
        // response's is_allow_online.
        CertResult.certClose(true, true, isAllowOnline, msg);
        finish();
    }



}

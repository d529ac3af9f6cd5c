package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.valrovan.official.contract.CertificationContract;

public class CertActivity extends BaseActivity implements CertificationContract.View {

    public static void showCertUI(Context context, String account, long deposit, long loginTime, boolean isforce, boolean lockUserFirst) {
        Intent intent = new Intent(context, CertActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_cert"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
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


    public void hideProgressDialog() {

    }


    public void showProgressDialog() {

    }


    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void certifiSucc(String msg, boolean isAdult, boolean flag, String cardid) {

        finish();
    }



}

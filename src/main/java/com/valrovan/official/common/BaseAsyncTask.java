/*
 * Runs background work behind a progress dialog that cancels the task when the user cancels the
 * dialog. onPreExecute builds the dialog only when mCancelAble is true and shows it only if it has
 * an owner activity that is not finishing. onPostExecute and onCancelled dismiss it under the same
 * flag. doInBackground returns null, so subclasses override it to do the work, and setCancelAble
 * belongs before execute because onPreExecute reads the flag to decide whether a dialog exists at
 * all.
 */
package com.valrovan.official.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.valrovan.official.view.ProgressDialogUI;

public class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final static String TAG = BaseAsyncTask.class.getSimpleName();
    private boolean mCancelAble = true;
    protected ProgressDialogUI mProgressDialog;
    protected Context mContext;

    public BaseAsyncTask(Context context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mCancelAble) {
            mProgressDialog = new ProgressDialogUI(mContext);
            // Only an Activity context gives the dialog an owner here; without one the show check
            // below fails and the dialog is built but never shown.
            if (mContext instanceof Activity) {
                mProgressDialog.setOwnerActivity((Activity) mContext);
            }
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Per AsyncTask rules, cancelling interrupts the worker thread and makes
                    // onCancelled run in place of onPostExecute.
                    cancel(true);
                }
            });
            if (mProgressDialog.getOwnerActivity() != null
                    && !mProgressDialog.getOwnerActivity().isFinishing()
            ) {
                mProgressDialog.show();
            }

        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (mCancelAble && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mCancelAble && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void setCancelAble(boolean cancelAble) {
        mCancelAble = cancelAble;
    }
}

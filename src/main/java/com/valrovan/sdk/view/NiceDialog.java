/*
 * A Dialog whose layout, background and width come from chained setters that onCreate reads once;
 * after the content view is set, the listener binds the views.
 */
package com.valrovan.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * 通用对话框：布局、背景、宽度（屏幕宽度的百分比）由调用方设置，控件在 DialogViewListener 中绑定。
 */
public class NiceDialog extends Dialog {

    /**
     * A fraction, not a percentage: 0.8f on a 1080-pixel-wide screen gives 864 pixels, and if left
     * unset it stays 0, giving a width of 0.
     */
    private float mWidthPercent;
    /**
     * Must be set before the dialog is first shown, since onCreate passes it to setContentView.
     */
    private int mLayoutRes;
    private int mBackgroundRes;
    private DialogViewListener mDialogViewListener;

    public NiceDialog(Context context) {
        super(context);
    }

    public NiceDialog setScreenWidthPercent(float percent) {
        mWidthPercent = percent;
        return this;
    }

    public NiceDialog setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public NiceDialog setBackgroundRes(int backgroundRes) {
        mBackgroundRes = backgroundRes;
        return this;
    }

    /**
     * 是否允许点击外部或返回键取消
     */
    public NiceDialog setCancel(boolean cancel) {
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public NiceDialog setDialogViewListener(DialogViewListener listener) {
        mDialogViewListener = listener;
        return this;
    }

    /**
     * onCreate runs only once, on the first show, so setters called afterwards do not change the
     * layout, background or width.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayoutRes);
        // A value of 0 keeps the window's default background.
        if (mBackgroundRes != 0) {
            getWindow().setBackgroundDrawableResource(mBackgroundRes);
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * mWidthPercent);
        getWindow().setAttributes(params);
        // Called after setContentView so the listener can find the dialog's views.
        if (mDialogViewListener != null) {
            mDialogViewListener.bindViewListener(this);
        }
    }

    public interface DialogViewListener {
        void bindViewListener(NiceDialog dialog);
    }
}

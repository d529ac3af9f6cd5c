/*
 * Untitled dialog with a transparent background, centred on screen, that shows an inflated
 * progress layout; the back key closes it but an outside touch does not.
 */
package com.valrovan.official.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.valrovan.sdk.util.ResourcesUtil;

public class ProgressDialogUI extends Dialog{

	public ProgressDialogUI(Context context) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The no-title request must come before setContentView, which initProgress calls next.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.CENTER);

		initProgress(context);
	}

	public void initProgress(Context context) {
		View contentView = LayoutInflater.from(context.getApplicationContext())
				.inflate(ResourcesUtil.get().getLayout("lnsdk_progress_layout"), null);
		setContentView(contentView);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}
}

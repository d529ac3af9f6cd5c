/*
 * Runs a modal dialog that shows text and a claim button; a tap sends a request built from getTk
 * and getType through OkHttpAsyncTask and shows the reply in a custom centered toast. On code "0"
 * with no next target the dialog closes; with a next target the text is replaced and the claim
 * button is swapped for the acknowledge button. The close button, the acknowledge button and a
 * finished claim all call setIsCanClick(true) on the owning RebateFloatView. Instances registered
 * in a static list through redBateGetDialogList can be dismissed together by disRedBateDialogs,
 * which then empties the list.
 */
package com.valrovan.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.RedBateGetResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

public class RedBateGetDialog extends AlertDialog {

    private Context mContext;
    private RebateFloatView mRebateFloatView;
    /**
     * Shared by all instances, and it keeps references to dialogs until disRedBateDialogs clears
     * it.
     */
    private static List<RedBateGetDialog> redBateGetDialogs = new ArrayList<RedBateGetDialog>();
    private Button know_btn;
    private Button close_btn;
    private TextView dialog_content;
    private TextView toast_content;
    private Button get_btn;
    private String content;
    private String getTk;
    private String getType;

    private View view;
    private Toast toast;


    public RedBateGetDialog(Context context, String content, RebateFloatView rebateFloatView, String getTk, String getType, int themeId) {
        super(context, themeId);
        this.mContext = context;
        this.content = content;
        this.getTk = getTk;
        this.getType = getType;
        this.mRebateFloatView = rebateFloatView;
    }

    /**
     * Registration is explicit and has no duplicate check; the constructors do not add the dialog.
     */
    public static void redBateGetDialogList(RedBateGetDialog dialog) {
        redBateGetDialogs.add(dialog);

        Log.e("lnsdk", "新增显示实例" + dialog);

    }

    /**
     * Dismisses every registered dialog in order, then empties the list so later calls start from
     * nothing.
     */
    public static void disRedBateDialogs() {
        if (redBateGetDialogs != null)
            for (int i = 0; i < redBateGetDialogs.size(); i++) {
                redBateGetDialogs.get(i).dismiss();

                Log.e("lnsdk", "关闭已显示的弹窗-" + i + String.valueOf(redBateGetDialogs.get(i)));
            }
        Log.e("lnsdk", "红包弹窗关闭完毕，清空红包数组");
        redBateGetDialogs.clear();
    }

    /**
     * Only the public constructor sets content, getTk, getType and the float view that the button
     * handlers use.
     */
    protected RedBateGetDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView needs every id it looks up to exist in this layout.
        setContentView(ResourcesUtil.get().getLayout("ln_fusion_rebate_get_dialog"));
        initView();
    }

    private void initView() {
        close_btn = (Button) findViewById(ResourcesUtil.get().getId("redBate_get_close"));

        dialog_content = (TextView) findViewById(ResourcesUtil.get().getId("dialog_content"));
        get_btn = (Button) findViewById(ResourcesUtil.get().getId("get_redBate_btn"));
        know_btn = (Button) findViewById(ResourcesUtil.get().getId("get_redBate_know_btn"));
        // The toast view is inflated once with no parent and reused for every message.
        view = LayoutInflater.from(mContext).inflate(ResourcesUtil.get().getLayout("ln_fusion_redbate_toast"), null);
        toast = new Toast(mContext);
        toast_content = (TextView) view.findViewById(ResourcesUtil.get().getId("toast_content"));

        setClickAndData();
    }

    private void setClickAndData() {
        dialog_content.setText(content);
        close_btn.setOnClickListener(new View.OnClickListener() {


            // Closes the dialog and lets the float view respond to clicks again.
            public void onClick(View v) {
                dismiss();
                mRebateFloatView.setIsCanClick(true);

            }
        });
        know_btn.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                dismiss();
                mRebateFloatView.setIsCanClick(true);
            }
        });

        get_btn.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                // Each tap builds and runs a new request task.
                OkHttpAsyncTask getTask = new OkHttpAsyncTask<RedBateGetResponse>(new IResponse<RedBateGetResponse>() {
                    @Override
                    public void onStart() {
                        Log.e("lnsdk", "onStart");
                    }

                    @Override
                    public void onComplete(RedBateGetResponse response) {
                        Log.e("lnsdk", response.data.getMsg());

                        // "0" is the success code; any other code only shows the message and
                        // leaves the dialog open.
                        if (response.data.getCode().equals("0")) {


                            toast.setView(view);
                            toast_content.setText(response.data.getMsg());
                            toast.setGravity(Gravity.CENTER, 0, 0);

                            toast.setDuration(Toast.LENGTH_LONG);

                            toast.setView(view);
                            toast.show();

                            // A null or empty next target means nothing more to claim, so the
                            // dialog closes.
                            if (response.data.getNext_target() == null || response.data.getNext_target().equals("") || response.data.getNext_target().isEmpty()) {
                                Log.e("lnsdk", "领取-getNext_target-null" + response.data.getNext_target());
                                dismiss();
                                mRebateFloatView.setIsCanClick(true);
                            } else {

                                Log.e("lnsdk", "领取-getNext_target-no-null" + response.data.getNext_target());
                                // The next target text replaces the content, and only the
                                // acknowledge button is left to close the dialog.
                                dialog_content.setText(response.data.getNext_target());
                                get_btn.setVisibility(View.GONE);
                                know_btn.setVisibility(View.VISIBLE);
                            }

                        } else {
                            toast.setView(view);
                            toast_content.setText(response.data.getMsg());
                            toast.setGravity(Gravity.CENTER, 0, 0);

                            toast.setDuration(Toast.LENGTH_LONG);

                            toast.setView(view);
                            toast.show();

                        }

                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        Log.e("lnsdk", e.getMessage());

                        toast.setView(view);
                        toast_content.setText(e.getMessage());
                        toast.setGravity(Gravity.CENTER, 0, 0);

                        toast.setDuration(Toast.LENGTH_LONG);

                        toast.setView(view);
                        toast.show();

                    }
                }, RedBateGetResponse.class, mContext, false);

                getTask.setCancelAble(false);
                getTask.execute(NetMsgHandler.createRedBateGetRequest(getTk, getType));

            }
        });
    }


}

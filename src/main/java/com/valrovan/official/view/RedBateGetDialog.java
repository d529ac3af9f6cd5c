/*
 * Shows a rebate message in a dialog and lets the player claim it. The main constructor stores the
 * role, server and token values and the float view. onCreate inflates the layout, initView finds
 * the widgets and builds a reusable custom toast, and setClickAndDate fills the text and wires the
 * buttons. The close and know buttons dismiss the dialog and turn clicks back on in the float
 * view. The get button sends a claim request through OkHttpAsyncTask, and only a reply code of "0"
 * changes the dialog: it then shows the next target and swaps the get button for the know button.
 */
package com.valrovan.official.view;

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

import com.valrovan.official.dto.RedBateGetResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.sdk.util.ResourcesUtil;

public class RedBateGetDialog extends AlertDialog {
    private Context mContext;
    private Button get_btn;
    private Button close_btn;
    private Button know_btn;
    private TextView dialog_content;
    private View view;
    private Toast toast;
    private TextView toast_content;
    private RebateFloatView mRebateFloatView;

    private String fusion_token;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String content;
    private String getTk;
    private String serverNo;
    private String serverName;

    /**
     * This form sets none of the fields. The listeners in setClickAndDate read mContext, content
     * and mRebateFloatView, and only the other constructor fills those.
     */
    protected RedBateGetDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The values are kept here and only read when the get button is clicked, so the request
     * carries the values the dialog was created with. theme goes straight to AlertDialog.
     */
    protected RedBateGetDialog(Context context, String fusion_token,String content,RebateFloatView mRebateFloatView,
                               String roleId, String roleName, String serverNo, String serverName,
                               String roleLevel,String getTk,int theme) {
        super(context, theme);
        this.mContext=context;
        this.fusion_token=fusion_token;
        this.content=content;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverNo = serverNo;
        this.serverName = serverName;
        this.roleLevel = roleLevel;
        this.getTk=getTk;
        this.mRebateFloatView=mRebateFloatView;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name through ResourcesUtil, so every id that initView looks
        // up must exist in that layout. setContentView has to come before initView, or
        // findViewById finds nothing.
        setContentView(ResourcesUtil.get().getLayout("ln4_rebate_get_dialog"));
        initView();
    }


    private void initView() {
        close_btn=(Button) findViewById(ResourcesUtil.get().getId("redBate_get_close"));
        dialog_content=(TextView) findViewById(ResourcesUtil.get().getId("dialog_content"));
        get_btn=(Button) findViewById(ResourcesUtil.get().getId("get_redBate_btn"));
        know_btn=(Button) findViewById(ResourcesUtil.get().getId("get_redBate_know_btn"));
        // The toast view is inflated with no parent and reused for every message. toast_content is
        // looked up in this toast view, not in the dialog, so setting its text changes what the
        // next toast shows.
        view = LayoutInflater.from(mContext).inflate(ResourcesUtil.get().getLayout("ln4_redbate_toast"), null);
        toast = new Toast(mContext);
        toast_content=(TextView) view.findViewById(ResourcesUtil.get().getId("toast_content"));
        setClickAndDate();
    }

    private void setClickAndDate() {
        dialog_content.setText(content);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedBateGetDialog.this.dismiss();
                // Dismissing alone leaves the float view's click flag as it was. Both the close
                // path and the know path set it back to true.
                mRebateFloatView.setIsCanClick(true);

            }
        });
        know_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedBateGetDialog.this.dismiss();
                mRebateFloatView.setIsCanClick(true);
            }
        });
        get_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created on each click. All three callbacks write into the same
                // toast and toast_content that initView made.
                OkHttpAsyncTask<RedBateGetResponse> task = new OkHttpAsyncTask<RedBateGetResponse>(new IResponse<RedBateGetResponse>() {


                    @Override
                    public void onStart() {
                        Log.e("lnsdk", "onStart");
                    }

                    @Override
                    public void onComplete(RedBateGetResponse result) {
                        Log.e("lnsdk", result.data.getMsg());
                        // Success is the string code "0". The message is toasted, the content is
                        // replaced by the next target, and the get button is hidden so the claim
                        // can't be sent again. The know button is then the way to close.
                        if (result.data.getCode().equals("0")){
                            toast.setView(view);
                            toast_content.setText(result.data.getMsg());
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(view);
                            toast.show();
                            dialog_content.setText(result.data.getNext_target());
                            get_btn.setVisibility(View.GONE);
                            know_btn.setVisibility(View.VISIBLE);
                        }else {
                            toast.setView(view);
                            toast_content.setText(result.data.getMsg());
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(view);
                            toast.show();
                        }


                    }

                    @Override
                    public void onError(ValroVanException e) {
                        // A failed request shows the exception message in the same toast. The
                        // dialog's buttons don't change.
                        Log.e("lnsdk", e.getMessage());
                        toast.setView(view);
                        toast_content.setText(e.getMessage());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(view);
                        toast.show();
                    }
                }, RedBateGetResponse.class, mContext, false);
                task.setCancelAble(false);
                // The request is built from the fields stored by the constructor, in the order
                // token, level, id, name, server number, server name, getTk.
                task.execute(NetMsgHandler.createRedBateGetRequest(fusion_token, roleLevel, roleId, roleName, serverNo, serverName, getTk));

            }
        });
    }
}
